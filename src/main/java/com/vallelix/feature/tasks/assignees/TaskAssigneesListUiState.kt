package com.vallelix.feature.tasks.assignees

import com.vallelix.ui.state.UiStateWithId
import com.vallelix.ui.state.UiStateWithIdDelegate
import com.vallelix.viewmodel.rx.OneShot

/**
 * Both tabs' lists, and each list's total on the server (null until its first page has loaded).
 */
data class TaskAssigneesListUiState(
    val notCompletedState: TaskAssigneesCollectionState,
    val completedState: TaskAssigneesCollectionState,
    val notCompletedTotal: Int?,
    val completedTotal: Int?
) : UiStateWithId by UiStateWithIdDelegate() {

    data class TaskAssigneesCollectionState(
        val assignees: List<TaskAssigneeUiModel>,
        val isLoading: Boolean,
        val hasMore: Boolean,
        val error: OneShot<Throwable>
    )
}
