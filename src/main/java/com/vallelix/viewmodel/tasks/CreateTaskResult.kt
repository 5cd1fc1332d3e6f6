/*
 * Defines the closed set of results for creating or editing a task: requests to open recipient or
 * tag selection, recipient details, loading and error signals, fetched task data, uploads,
 * operation status and permissions. Because the class is sealed, a `when` over these results can
 * be exhaustive without an else branch.
 */
package com.vallelix.viewmodel.tasks

import com.vallelix.module.data.model.domain.TagModel
import com.vallelix.module.data.model.domain.TaskModel
import com.vallelix.module.data.model.domain.UploadModel

sealed class CreateTaskResult {

    // Recipient selection

    object OpenUserRecipientSelection : CreateTaskResult()

    data class OpenGroupRecipientSelection(val canAssignIndividualTasks: Boolean) : CreateTaskResult()

    // Create task details result

    data class CreateTaskDetails(
        val recipientEid: String,
        val recipientName: String,
        val recipientIconUrl: String?,
        val recipientType: String,
        val isMemberOfGroupRecipient: Boolean,
        val selectedTags: List<TagModel>,
        val isTagsEnabled: Boolean
    ) : CreateTaskResult()

    // Tags

    data class OpenTagSelection(val selectedTags: List<TagModel>) : CreateTaskResult()

    // Loading

    object LoadingStarted : CreateTaskResult()

    /**
     * LoadingStarted and LoadingFinished are singletons, so any two emissions of the same one
     * compare equal.
     */
    object LoadingFinished : CreateTaskResult()

    /**
     * Equality here compares the wrapped throwable, which for Throwable is reference identity
     * unless a subclass overrides equals.
     */
    data class Error(val throwable: Throwable) : CreateTaskResult()

    // Edit mode results

    data class EditTaskDetailResult(
        val taskModel: TaskModel,
        val fetchType: CreateTaskAction.FetchTaskDetail.FetchType,
        val taskPermissions: TaskPermissions
    ) : CreateTaskResult()

    // Uploads

    data class Uploads(val uploads: List<UploadModel>) : CreateTaskResult()

    /**
     * Carries a single upload, unlike Uploads, which carries a list.
     */
    data class UploadFailed(val upload: UploadModel) : CreateTaskResult()

    // Task operation results

    data class TaskOperationState(val status: CreateTaskState.Status) : CreateTaskResult()

    // Task permissions

    class CreateTaskPermissions(val taskPermissions: TaskPermissions) : CreateTaskResult()
}
