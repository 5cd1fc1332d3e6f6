/*
 * Holds one immutable snapshot of the compose-task screen: the file and image attachment lists,
 * the loading, error and resize flags, a progress Status, and OneShot-wrapped events for opening
 * selectors or images, reporting errors and setting up permissions.
 */
package com.vallelix.viewmodel.tasks

import com.vallelix.feature.compose.message.ComposeAttachmentUiModel
import com.vallelix.feature.uploads.ShowResizeImageConfirmation
import com.vallelix.ui.models.ComposeTaskUiModel
import com.vallelix.ui.state.UiStateWithId
import com.vallelix.ui.state.UiStateWithIdDelegate
import com.vallelix.viewmodel.rx.OneShot

data class ComposeTaskState(
    val isError: Boolean,
    val files: List<ComposeAttachmentUiModel>,
    val images: List<ComposeAttachmentUiModel>,
    val status: Status,
    val openTagSelection: OneShot<ArrayList<String>>,
    val error: OneShot<Throwable>,
    val isLoading: Boolean,
    val openUserRecipientSelection: OneShot<Unit>,
    val openGroupRecipientSelection: OneShot<OpenGroupRecipientSelection>,
    val composeTaskSetup: OneShot<TaskPermissions>,
    val composeTaskUiModel: ComposeTaskUiModel?,
    val showImageResizeConfirmation: OneShot<ShowResizeImageConfirmation>,
    val openImages: OneShot<OpenImages>,
    val isResizingImage: Boolean,
) : UiStateWithId by UiStateWithIdDelegate() {

    sealed class Status {
        object CanCreate : Status()
        object UploadingAttachment : Status()
        object CreatingTask : Status()
        object UpdatingTask : Status()
        object ErrorFetchingTask : Status()
        /**
         * Both fields default to null, so the completed state can be built without a task eid or
         * title.
         */
        data class TaskOperationCompleted(val taskEid: String? = null, val title: String? = null) : Status()
    }

    data class OpenGroupRecipientSelection(
        val canAssignIndividualTasks: Boolean
    )

    data class OpenImages(
        val imageUrls: List<String>,
        val imageNames: List<String>,
        val selectedItemPosition: Int
    )

    /**
     * This is computed in the constructor, so each copy with new lists recomputes it; for example,
     * 3 files and 2 images give 5.
     */
    val attachmentsCount: Int = files.size + images.size

    /**
     * This exposes the private limit of 35 to anyone holding the state.
     */
    val maxAttachmentCount: Int = MAX_ATTACHMENT_COUNT

    companion object {
        private const val MAX_ATTACHMENT_COUNT = 35
    }
}
