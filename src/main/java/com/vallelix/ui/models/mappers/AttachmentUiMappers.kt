/*
 * Turns attachments already on a message and in-progress uploads into ComposeAttachmentUiModel
 * entries for the compose screen. fileAttachments maps existing domain attachments and marks them
 * fromServer = false, while upload maps each UploadModel and marks it fromServer = true. Both
 * paths format the size through FilesStringProvider. Both use a resource URI picked by mime type
 * as the preview when the item has no image or video preview of its own.
 */
package com.vallelix.ui.models.mappers

import com.vallelix.feature.compose.message.ComposeAttachmentUiModel
import com.vallelix.module.data.model.domain.AttachmentModel
import com.vallelix.module.data.model.domain.FileAttachmentModel
import com.vallelix.module.data.model.domain.FileModel
import com.vallelix.module.data.model.domain.ImageModel
import com.vallelix.module.data.model.domain.UploadModel
import com.vallelix.module.data.model.domain.VideoModel
import com.vallelix.module.data.other.isImageMimeType
import com.vallelix.module.data.other.isVideoMimeType
import com.vallelix.usecase.FilesStringProvider
import com.vallelix.usecase.ResourceProvider

class AttachmentUiMappers(
    private val stringProvider: FilesStringProvider,
    private val resourceProvider: ResourceProvider
) {

    /**
     * Non-file attachments are dropped by filterIsInstance, and any FileAttachmentModel that is
     * not a video, image or FileModel becomes null and is dropped by mapNotNull.
     */
    fun fileAttachments(attachments: List<AttachmentModel>) = attachments
        .filterIsInstance<FileAttachmentModel>()
        .mapNotNull {
            // The size string is computed before the subtype check, so it is also produced for
            // items the final else discards.
            val fileSize = stringProvider.getFileSize(it.size)
            // A FileModel, like any other non-image, non-video subtype, gets FILE here.
            val attachmentType = when (it) {
                is ImageModel -> ComposeAttachmentUiModel.AttachmentType.IMAGE
                is VideoModel -> ComposeAttachmentUiModel.AttachmentType.VIDEO
                else -> ComposeAttachmentUiModel.AttachmentType.FILE
            }
            // The preview source differs per subtype: videos use previewUrl, images use
            // previewUrlAttachment, and plain files get a resource URI chosen from their mime
            // type.
            when (it) {
                is VideoModel -> ComposeAttachmentUiModel(
                    id = it.eid,
                    isLoading = false,
                    fileSize = fileSize,
                    fileName = it.name,
                    previewUrlAttachment = it.previewUrl,
                    attachmentType = attachmentType,
                    fromServer = false
                )

                is ImageModel -> ComposeAttachmentUiModel(
                    id = it.eid,
                    isLoading = false,
                    fileSize = fileSize,
                    fileName = it.name,
                    previewUrlAttachment = it.previewUrlAttachment,
                    attachmentType = attachmentType,
                    fromServer = false
                )

                is FileModel -> ComposeAttachmentUiModel(
                    id = it.eid,
                    isLoading = false,
                    fileSize = fileSize,
                    fileName = it.name,
                    previewUrlAttachment = resourceProvider.resourceUriForMimeType(it.mimeType),
                    attachmentType = attachmentType,
                    fromServer = false
                )

                else -> null
            }
        }

    fun uploads(uploads: List<UploadModel>) =
        uploads.map { upload(it) }

    /**
     * isLoading stays true for every upload state except Finished, so queued, running or failed
     * uploads all show as loading.
     */
    fun upload(it: UploadModel): ComposeAttachmentUiModel =
        ComposeAttachmentUiModel(
            id = it.id.toString(),
            isLoading = it.state !is UploadModel.State.Finished,
            fileSize = stringProvider.getFileSize(it.size),
            fileName = it.name,
            previewUrlAttachment = when {
                // Image and video uploads preview their own local uri, and other mime types fall
                // back to a resource URI. attachmentType is chosen from uploadType rather than
                // mime type, so an image mime type with uploadType "file" gets an image preview
                // but the FILE type.
                it.mimeType.isImageMimeType -> it.uri
                it.mimeType.isVideoMimeType -> it.uri
                else -> resourceProvider.resourceUriForMimeType(it.mimeType)
            },
            attachmentType = when (it.uploadType) {
                "image" -> ComposeAttachmentUiModel.AttachmentType.IMAGE
                "video" -> ComposeAttachmentUiModel.AttachmentType.VIDEO
                else -> ComposeAttachmentUiModel.AttachmentType.FILE
            },
            fromServer = true
        )
}
