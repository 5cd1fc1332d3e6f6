package com.vallelix.viewmodel.tasks

import com.vallelix.feature.compose.message.ComposeAttachmentUiModel
import com.vallelix.ui.fragments.tasks.TaskType
import com.vallelix.ui.state.UiStateWithId
import com.vallelix.ui.state.UiStateWithIdDelegate
import com.vallelix.viewmodel.rx.OneShot
import java.util.Date

/**
 * Represents the state of the task creation screen.
 *
 * @property isError Indicates if there was an error.
 * @property files List of file UI models.
 * @property images List of image UI models.
 * @property attachmentCount Total number of attachments (files + images).
 * @property maxAttachmentCount Maximum allowed number of attachments.
 * @property attachmentIds List of attachment IDs.
 * @property status Current status of the task creation process.
 * @property editDuplicateTaskDetails Details for editing a duplicated task.
 * @property tagsText Text representation of tags.
 * @property openTagSelection Event for opening tag selection UI.
 * @property error Event for propagating errors.
 * @property recipientDetails Details of the task recipient.
 * @property isLoading Indicates if the data is being loaded.
 * @property showTaskTypes Whether to show task types in the UI.
 * @property createTaskPermissions Event for task creation permissions.
 * @property openUserRecipientSelection Event for opening user recipient selection.
 * @property openGroupRecipientSelection Event for opening group recipient selection.
 * @property isTagsEnabled Whether tags are enabled.
 */
data class CreateTaskState(
    val isError: Boolean = false,
    val files: List<ComposeAttachmentUiModel> = emptyList(),
    val images: List<ComposeAttachmentUiModel> = emptyList(),
    val attachmentIds: List<String> = emptyList(),
    val status: Status = Status.CanCreate,
    val editDuplicateTaskDetails: OneShot<EditDuplicateTaskDetails> = OneShot.empty(),
    val tagsText: String = "",
    val openTagSelection: OneShot<ArrayList<String>> = OneShot.empty(),
    val error: OneShot<Throwable> = OneShot.empty(),
    val recipientDetails: RecipientDetails? = null,
    val isLoading: Boolean = false,
    val showTaskTypes: Boolean = false,
    val createTaskPermissions: OneShot<TaskPermissions> = OneShot.empty(),
    val openUserRecipientSelection: OneShot<Unit> = OneShot.empty(),
    val openGroupRecipientSelection: OneShot<OpenGroupRecipientSelection> = OneShot.empty(),
    val isTagsEnabled: Boolean = false,
) : UiStateWithId by UiStateWithIdDelegate() {

    /**
     * Computed once when the state is built, so every copy() recounts it. Being declared in the
     * body, it is left out of equals, hashCode and toString. Example: 2 files and 3 images give 5,
     * which reaches the limit.
     */
    val attachmentCount: Int = files.size + images.size
    /**
     * Exposed on each instance so observers can compare it against attachmentCount without
     * reaching the private constant.
     */
    val maxAttachmentCount: Int = MAX_ATTACHMENT_COUNT

    sealed class Status {
        /**
         * The default status for a freshly created state.
         */
        object CanCreate : Status()
        object UploadingAttachment : Status()
        object CreatingTask : Status()
        object UpdatingTask : Status()
        object ErrorFetchingTask : Status()
        /**
         * Both fields default to null, so a completed operation can be reported without a task id
         * or title.
         */
        data class TaskOperationCompleted(val taskEid: String? = null, val title: String? = null) : Status()
    }

    data class EditDuplicateTaskDetails(val taskTitle: String, val taskDeadLine: Date?, val taskDescription: String, val taskType: TaskType, val taskPermissions: TaskPermissions)

    data class RecipientDetails(val recipientEid: String, val recipientName: String, val recipientIconUrl: String?, val isMemberOfGroupRecipient: Boolean)

    data class OpenGroupRecipientSelection(
        val canAssignIndividualTasks: Boolean,
    )

    companion object {
        /**
         * The limit applies to files and images together, not to each list separately.
         */
        private const val MAX_ATTACHMENT_COUNT = 5
    }
}
