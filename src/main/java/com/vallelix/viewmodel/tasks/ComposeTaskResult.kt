/*
 * Defines the closed set of task-composition results: state changes, errors, upload failures,
 * selection requests, permissions, loading markers and a loaded model.
 */
package com.vallelix.viewmodel.tasks

import com.vallelix.module.data.model.domain.ComposeTaskModel
import com.vallelix.module.data.model.domain.TagModel
import com.vallelix.module.data.model.domain.UploadModel
import com.vallelix.viewmodel.rx.Result

/**
 * Being sealed, a when over these results can be exhaustive without an else branch.
 */
sealed class ComposeTaskResult : Result {

    data class TaskOperationState(val status: ComposeTaskState.Status) : ComposeTaskResult()

    data class Error(val throwable: Throwable) : ComposeTaskResult()

    data class SubmitTaskError(val throwable: Throwable) : ComposeTaskResult()

    data class UploadFailed(val upload: UploadModel) : ComposeTaskResult()

    data class OpenTagSelection(val selectedTags: List<TagModel>) : ComposeTaskResult()

    /**
     * Fully qualified because this nested class shares the simple name TaskPermissions, which
     * would otherwise resolve to itself; as a plain class its equality is by reference.
     */
    class TaskPermissions(val taskPermissions: com.vallelix.viewmodel.tasks.TaskPermissions) : ComposeTaskResult()

    /**
     * Payload-free singletons, so each is compared by identity.
     */
    object LoadingStarted : ComposeTaskResult()
    object LoadingFinished : ComposeTaskResult()
    object OpenUserRecipientSelection : ComposeTaskResult()

    data class OpenGroupRecipientSelection(val canAssignIndividualTasks: Boolean) : ComposeTaskResult()

    data class ComposeTaskModelLoaded(
        val composeTaskModel: ComposeTaskModel,
        val isTagsEnabled: Boolean,
        val isEditMode: Boolean
    ) : ComposeTaskResult()
}
