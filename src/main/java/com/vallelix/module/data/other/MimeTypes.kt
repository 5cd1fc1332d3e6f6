/*
 * Tests MIME types by prefix; null is never image or video.
 */
package com.vallelix.module.data.other

val String?.isImageMimeType: Boolean get() = this?.startsWith("image/") == true

val String?.isVideoMimeType: Boolean get() = this?.startsWith("video/") == true
