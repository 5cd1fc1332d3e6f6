/*
 * Defines the closed set of actions, each an Action, that a task-composing flow can dispatch;
 * because the class is sealed, a when over ComposeTaskAction can be exhaustive without an else
 * branch. Every data-class action carries a taskEid naming its task, while the two singleton
 * objects carry no data.
 */
package com.vallelix.viewmodel.tasks

import com.vallelix.module.data.model.domain.RecipientModel
import com.vallelix.ui.fragments.tasks.ComposeTaskType
import com.vallelix.viewmodel.rx.Action
import java.time.LocalDateTime

sealed class ComposeTaskAction : Action {
    object LoadTaskPermissions : ComposeTaskAction()
    object OpenRecipientPicker : ComposeTaskAction()

    data class Init(val taskEid: String, val isEditMode: Boolean) : ComposeTaskAction()
    data class FetchUser(val taskEid: String, val userId: String) : ComposeTaskAction()
    data class FetchCurrentUser(val taskEid: String) : ComposeTaskAction()
    data class CreateTask(val taskEid: String) : ComposeTaskAction()
    data class DuplicateTask(val taskEid: String) : ComposeTaskAction()
    data class UpdateTask(val taskEid: String) : ComposeTaskAction()
    data class DeleteAttachment(val taskEid: String, val attachmentEid: String) : ComposeTaskAction()
    /**
     * fetchType records whether the fetched detail is wanted for editing or for duplicating.
     */
    data class FetchTaskDetail(
        val taskEid: String,
        val fetchType: FetchType
    ) : ComposeTaskAction() {
        enum class FetchType {
            EDIT, DUPLICATE
        }
    }

    /**
     * Only recipientIconUrl may be null; every other recipient field must be supplied.
     */
    data class RecipientChanged(
        val taskEid: String,
        val recipientEid: String,
        val recipientName: String,
        val recipientIconUrl: String?,
        val recipientType: RecipientModel.Type,
        val isMemberOfGroupRecipient: Boolean,
    ) : ComposeTaskAction()

    data class TaskTypeChanged(val taskEid: String, val taskType: ComposeTaskType) : ComposeTaskAction()
    data class TitleChanged(val taskEid: String, val title: String) : ComposeTaskAction()
    data class DescriptionChanged(val taskEid: String, val description: String) : ComposeTaskAction()
    /**
     * dueDate accepts null, so this action can also carry the absence of a due date.
     */
    data class DueDateChanged(val taskEid: String, val dueDate: LocalDateTime?) : ComposeTaskAction()

    data class OpenTagSelection(val taskEid: String) : ComposeTaskAction()

    /**
     * As a data class, two selections are equal only when their tag lists match element by
     * element, in order.
     */
    data class NewTagSelection(val taskEid: String, val tagEidList: List<String>) : ComposeTaskAction()
}
