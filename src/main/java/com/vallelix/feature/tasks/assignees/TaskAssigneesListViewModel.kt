/*
 * Keeps the UI state for a task's assignee list, split into a not-completed and a completed
 * collection. Each collection has its own rows, loading flag, hasMore flag and one-shot error, and
 * the state also holds a nullable total for each. The public load and subscribe methods only wrap
 * their arguments in TaskAssigneesListAction values and pass them to postAction. Each
 * TaskAssigneesListResult that comes back is folded by stateReducer into a copy of the previous
 * state, starting from getDefaultState.
 */
package com.vallelix.feature.tasks.assignees

import com.vallelix.module.data.model.domain.RecipientModel
import com.vallelix.viewmodel.coroutines.CoViewModel
import com.vallelix.viewmodel.rx.OneShot

/**
 * The interactor goes straight to CoViewModel, and this class never calls it directly, so all data
 * reaches the state only through the results handled in stateReducer.
 */
internal class TaskAssigneesListViewModel(interactor: TaskAssigneesListInteractor) :
    CoViewModel<TaskAssigneesListAction, TaskAssigneesListResult, TaskAssigneesListUiState>(interactor) {

    /**
     * Each result changes only the collection it names. Error sets error and ends loading, and
     * leaves hasMore as it was. Only LoadingFinished updates the totals.
     */
    override fun stateReducer(): (
        prevState: TaskAssigneesListUiState,
        result: TaskAssigneesListResult
    ) -> TaskAssigneesListUiState =
        { prevState, result ->
            when (result) {
                is TaskAssigneesListResult.AssigneesLoaded -> prevState.copy(
                    notCompletedState = prevState.notCompletedState.copy(
                        assignees = result.assigneesNotCompleted.map {
                            // The mapped list replaces the previous rows instead of appending to
                            // them, so an AssigneesLoaded result must hold every row to show. Each
                            // row takes the full name and uses jobTitle or an empty string as its
                            // description. Its type is fixed to USER, which is the only type
                            // UserAssigneeDelegate accepts.
                            TaskAssigneeUiModel(
                                eid = it.eid,
                                name = it.name.fullName,
                                avatarUrl = it.avatarUrl,
                                description = it.jobTitle.orEmpty(),
                                type = RecipientModel.Type.USER
                            )
                        }
                    ),
                    completedState = prevState.completedState.copy(
                        assignees = result.assigneesCompleted.map {
                            // This mapping matches the one for not-completed rows, so a change to
                            // one should be made to the other. For example, a null jobTitle
                            // becomes "" here and hides the description line in the row.
                            TaskAssigneeUiModel(
                                eid = it.eid,
                                name = it.name.fullName,
                                avatarUrl = it.avatarUrl,
                                description = it.jobTitle.orEmpty(),
                                type = RecipientModel.Type.USER
                            )
                        }
                    )
                )
                is TaskAssigneesListResult.CompletedResult.LoadingStarted -> prevState.copy(
                    completedState = prevState.completedState.copy(
                        isLoading = true
                    )
                )
                is TaskAssigneesListResult.NotCompletedResult.LoadingStarted -> prevState.copy(
                    notCompletedState = prevState.notCompletedState.copy(
                        isLoading = true
                    )
                )
                is TaskAssigneesListResult.CompletedResult.LoadingFinished -> prevState.copy(
                    completedState = prevState.completedState.copy(
                        isLoading = false,
                        hasMore = result.hasMore
                    ),
                    completedTotal = result.total
                )
                is TaskAssigneesListResult.NotCompletedResult.LoadingFinished -> prevState.copy(
                    notCompletedState = prevState.notCompletedState.copy(
                        isLoading = false,
                        hasMore = result.hasMore
                    ),
                    notCompletedTotal = result.total
                )
                is TaskAssigneesListResult.CompletedResult.Error -> prevState.copy(
                    completedState = prevState.completedState.copy(
                        isLoading = false,
                        error = OneShot(result.throwable)
                    )
                )
                is TaskAssigneesListResult.NotCompletedResult.Error -> prevState.copy(
                    notCompletedState = prevState.notCompletedState.copy(
                        isLoading = false,
                        error = OneShot(result.throwable)
                    )
                )
            }
        }

    /**
     * Both collections start empty, not loading, with no further pages and an empty OneShot. The
     * totals stay null until the first LoadingFinished for their collection, which keeps an
     * unknown count apart from a real zero.
     */
    override fun getDefaultState(): TaskAssigneesListUiState =
        TaskAssigneesListUiState(
            notCompletedState = TaskAssigneesListUiState.TaskAssigneesCollectionState(
                assignees = emptyList(),
                isLoading = false,
                hasMore = false,
                error = OneShot.empty()
            ),
            completedState = TaskAssigneesListUiState.TaskAssigneesCollectionState(
                assignees = emptyList(),
                isLoading = false,
                hasMore = false,
                error = OneShot.empty()
            ),
            notCompletedTotal = null,
            completedTotal = null
        )

    /**
     * Asks for completed assignees from the given offset. The state does not change here:
     * isLoading turns true only when a CompletedResult.LoadingStarted result is reduced.
     */
    fun loadAssigneesCompleted(parentEid: String, filterGroupEid: String?, offset: Int) {
        postAction(TaskAssigneesListAction.LoadAssigneesCompleted(parentEid, filterGroupEid, offset))
    }

    /**
     * This is the not-completed counterpart of loadAssigneesCompleted. Its state changes come only
     * from NotCompletedResult results.
     */
    fun loadAssigneesNotCompleted(parentEid: String, filterGroupEid: String?, offset: Int) {
        postAction(TaskAssigneesListAction.LoadAssigneesNotCompleted(parentEid, filterGroupEid, offset))
    }

    /**
     * filterGroupEid may be null and is passed through unchanged.
     */
    fun subscribeToAssignees(filterGroupEid: String?) {
        postAction(TaskAssigneesListAction.SubscribeToAssignees(filterGroupEid))
    }
}
