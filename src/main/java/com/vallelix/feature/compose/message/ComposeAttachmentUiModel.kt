package com.vallelix.feature.compose.message

/**
 * An attachment of a message being written; isLoading while it uploads.
 */
data class ComposeAttachmentUiModel(
    val id: String,
    val isLoading: Boolean,
    val fileSize: String,
    val fileName: String,
    val previewUrlAttachment: String?,
    val attachmentType: AttachmentType,
    val fromServer: Boolean
) {
    enum class AttachmentType { IMAGE, VIDEO, FILE }
}
