/*
 * Turns upload requests from the compose screen into UploadsAction values and hands each one to
 * postAction, so the delegate keeps no upload state and leaves the real work to whatever consumes
 * those actions. In Impl, postAction is lateinit and must be assigned before any request method
 * runs, or Kotlin throws UninitializedPropertyAccessException. Impl also owns one cleanup step,
 * onCleared, which removes temporary image files through FileHelper.
 */
package com.vallelix.feature.uploads

import com.vallelix.feature.compose.message.ComposeAttachmentUiModel
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.util.FileHelper

interface UploadsViewModelDelegate {
    /**
     * Receives every action the delegate produces; the interface leaves it to the caller to
     * assign.
     */
    var postAction: (UploadsAction) -> Unit
    fun uploadImages(
        messageEid: String,
        imageUris: List<String>,
        messageType: MessageModel.Type,
        text: String? = null,
        notifyGroup: Boolean? = null
    )

    fun uploadFile(
        messageEid: String,
        fileUri: String,
        fileName: String? = null,
        messageType: MessageModel.Type,
        text: String? = null
    )

    fun deleteUpload(attachment: ComposeAttachmentUiModel)

    fun sendImageRemovedEvent(
        attachment: ComposeAttachmentUiModel,
        messageType: MessageModel.Type,
        text: String? = null
    )

    fun imageClicked(
        messageEid: String,
        messageType: MessageModel.Type,
        item: ComposeAttachmentUiModel
    )

    class Impl(
        private val fileHelper: FileHelper
    ) : UploadsViewModelDelegate {
        override lateinit var postAction: (UploadsAction) -> Unit

        override fun uploadImages(
            messageEid: String,
            imageUris: List<String>,
            messageType: MessageModel.Type,
            text: String?,
            notifyGroup: Boolean?
        ) {
            // The action's text is left at its default value
            postAction.invoke(
                UploadsAction.UploadImages(
                    messageEid = messageEid,
                    imageUris = imageUris,
                    messageType = messageType
                )
            )
        }

        override fun uploadFile(
            messageEid: String,
            fileUri: String,
            fileName: String?,
            messageType: MessageModel.Type,
            text: String?
        ) {
            postAction.invoke(
                UploadsAction.UploadFile(
                    messageEid = messageEid,
                    fileUri = fileUri,
                    uploadType = fileName,
                    messageType = messageType,
                    taskType = text
                )
            )
        }

        override fun deleteUpload(attachment: ComposeAttachmentUiModel) {
            // DeleteUpload is keyed by a Long, so the attachment id is converted before posting.
            postAction.invoke(UploadsAction.DeleteUpload(attachment.id.toLong()))
        }

        override fun sendImageRemovedEvent(
            attachment: ComposeAttachmentUiModel,
            messageType: MessageModel.Type,
            text: String?
        ) {
            // Only image attachments produce the removed event. Any other attachment type returns
            // without posting anything, so callers can pass every removed attachment through here.
            if (attachment.attachmentType != ComposeAttachmentUiModel.AttachmentType.IMAGE) return
            postAction.invoke(
                UploadsAction.SendImageRemovedEvent(
                    messageType = messageType,
                    taskType = text
                )
            )
        }

        override fun imageClicked(
            messageEid: String,
            messageType: MessageModel.Type,
            item: ComposeAttachmentUiModel
        ) {
            // Passes the whole attachment model, not just its id, together with the message
            // identity and type.
            postAction.invoke(
                UploadsAction.ImageClick(
                    messageEid = messageEid,
                    messageType = messageType,
                    item = item
                )
            )
        }

        // This is not declared in the interface, so only code holding an Impl reference can call
        // it; it clears temporary image files from disk through FileHelper.
        fun onCleared() {
            fileHelper.deleteTempImageFilesFromDisk()
        }
    }
}
