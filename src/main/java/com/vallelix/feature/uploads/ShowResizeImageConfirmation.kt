/*
 * Holds a list of image URIs and a count of invalid images as one immutable value.
 */
package com.vallelix.feature.uploads

data class ShowResizeImageConfirmation(
    val imageUris: List<String>,
    val invalidImagesCount: Int
)
