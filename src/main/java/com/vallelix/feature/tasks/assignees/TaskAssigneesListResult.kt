package com.vallelix.feature.tasks.assignees

import com.vallelix.module.data.model.domain.UserModel

/**
 * What the interactor reports: both loaded lists of the subscribed filter group, and the progress
 * of each list's page loads with its total.
 */
sealed class TaskAssigneesListResult {
    data class AssigneesLoaded(
        val assigneesCompleted: List<UserModel>,
        val assigneesNotCompleted: List<UserModel>
    ) : TaskAssigneesListResult()

    sealed class CompletedResult : TaskAssigneesListResult() {
        object LoadingStarted : CompletedResult()
        data class LoadingFinished(val hasMore: Boolean, val total: Int) : CompletedResult()
        data class Error(val throwable: Throwable) : CompletedResult()
    }

    sealed class NotCompletedResult : TaskAssigneesListResult() {
        object LoadingStarted : NotCompletedResult()
        data class LoadingFinished(val hasMore: Boolean, val total: Int) : NotCompletedResult()
        data class Error(val throwable: Throwable) : NotCompletedResult()
    }
}
