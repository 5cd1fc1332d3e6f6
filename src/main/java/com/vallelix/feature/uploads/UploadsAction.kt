/*
 * Defines a sealed set of immutable upload actions, so a when over UploadsAction can handle every
 * case without an else branch.
 */
package com.vallelix.feature.uploads

import com.vallelix.feature.compose.message.ComposeAttachmentUiModel
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.viewmodel.rx.Action

sealed class UploadsAction : Action {

    data class UploadImages(
        val messageEid: String,
        val imageUris: List<String>,
        val shouldResize: Boolean? = null,
        val messageType: MessageModel.Type,
        val taskType: String? = null
    ) : UploadsAction()

    data class UploadFile(
        val messageEid: String,
        val fileUri: String,
        val uploadType: String? = null,
        val messageType: MessageModel.Type,
        val taskType: String? = null
    ) : UploadsAction()

    data class DeleteUpload(
        val uploadId: Long
    ) : UploadsAction()

    data class SendImageRemovedEvent(
        val messageType: MessageModel.Type,
        val taskType: String?
    ) : UploadsAction()

    data class ImageClick(
        val messageEid: String,
        val messageType: MessageModel.Type,
        val item: ComposeAttachmentUiModel
    ) : UploadsAction()
}
