/*
 * Models of message attachments. Each has an eid, and the file kinds add name, size and MIME type.
 */
package com.vallelix.module.data.model.domain

/**
 * Something attached to a message.
 */
interface AttachmentModel {
    val eid: String
}

interface FileAttachmentModel : AttachmentModel {
    val name: String
    val size: Long
    val mimeType: String
}

/**
 * Image and video differ only in the name of their preview url field.
 */
data class ImageModel(
    override val eid: String,
    override val name: String,
    override val size: Long,
    override val mimeType: String,
    val previewUrlAttachment: String?
) : FileAttachmentModel

data class VideoModel(
    override val eid: String,
    override val name: String,
    override val size: Long,
    override val mimeType: String,
    val previewUrl: String?
) : FileAttachmentModel

/**
 * Unlike image and video, a plain file has no preview.
 */
data class FileModel(
    override val eid: String,
    override val name: String,
    override val size: Long,
    override val mimeType: String
) : FileAttachmentModel {
    /** One folder of a file's path. */
    data class PathItem(val eid: String, val name: String)
}
