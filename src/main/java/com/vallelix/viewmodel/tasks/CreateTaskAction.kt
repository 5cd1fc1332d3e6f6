/*
 * Requests that the task screen posts to CreateTaskInteractor, which handles each one in its own
 * coroutine. The objects carry no data, while the data classes carry form fields, upload
 * identifiers or the chosen recipient, tags or type. Recipient, task type and tags are not part of
 * the create, duplicate and update actions, because the interactor keeps them in its params and
 * sends them along.
 */
package com.vallelix.viewmodel.tasks

import com.vallelix.ui.fragments.tasks.CreateTaskType
import com.vallelix.viewmodel.rx.Action
import java.time.LocalDateTime

/**
 * What the task screen asks its interactor to do. messageEid groups the screen's uploads.
 */
sealed class CreateTaskAction : Action {
    object SubscribeToCreateTaskDetails : CreateTaskAction()
    object FetchCurrentUser : CreateTaskAction()
    object LoadCreateTaskPermissions : CreateTaskAction()
    object OpenTagSelection : CreateTaskAction()
    object OpenRecipientPicker : CreateTaskAction()

    /**
     * EDIT keeps the task's recipient, while DUPLICATE switches to the active user when the user
     * may not assign to that recipient.
     */
    data class FetchTaskDetail(val taskEid: String, val messageEid: String, val fetchType: FetchType) : CreateTaskAction() {
        enum class FetchType { EDIT, DUPLICATE }
    }

    data class CreateTask(
        val title: String,
        val dueDate: LocalDateTime?,
        val attachmentIds: List<String>,
        val body: String?,
        val messageEid: String
    ) : CreateTaskAction()

    data class DuplicateTask(
        val title: String,
        val dueDate: LocalDateTime?,
        val attachmentIds: List<String>,
        val body: String?
    ) : CreateTaskAction()

    data class UpdateTask(
        val taskEid: String,
        val title: String,
        val dueDate: LocalDateTime?,
        val attachmentIds: List<String>,
        val body: String?
    ) : CreateTaskAction()

    data class SubscribeForUploads(val messageEid: String) : CreateTaskAction()
    /**
     * A null uploadType is sent as "file".
     */
    data class UploadFile(val fileUri: String, val messageEid: String, val uploadType: String?) : CreateTaskAction()
    data class DeleteUpload(val messageEid: String, val uploadId: Long) : CreateTaskAction()
    data class FetchUser(val userEid: String) : CreateTaskAction()
    /**
     * Only eids found among the network's tags are kept, and an empty list clears the tags.
     */
    data class NewTagSelection(val tagEidList: List<String>) : CreateTaskAction()
    data class TaskTypeChanged(val taskType: CreateTaskType) : CreateTaskAction()

    data class RecipientChanged(
        val recipientEid: String,
        val recipientName: String,
        val recipientIconUrl: String?,
        val recipientType: String,
        val isMemberOfGroupRecipient: Boolean
    ) : CreateTaskAction()
}
