/*
 * Turns screen requests into actions and folds interactor results into one shared
 * GroupSelectionState. A result that belongs to one collection type is passed, with the previous
 * state, to the reducer of the matching per-type view model. Loading, paging and error results are
 * handled here directly. loadGroups and subscribeToGroups pick a root-screen action when no group
 * id is given and a group-specific action otherwise.
 */
package com.vallelix.feature.groupselection

import com.vallelix.feature.groupselection.GroupSelectionAction.LoadGroups
import com.vallelix.feature.groupselection.GroupSelectionAction.LoadRootScreen
import com.vallelix.feature.groupselection.GroupSelectionAction.SubscribeToGroups
import com.vallelix.feature.groupselection.GroupSelectionAction.SubscribeToRootScreen
import com.vallelix.feature.groupselection.GroupSelectionResult.PeopleFilterResult
import com.vallelix.feature.groupselection.peoplefilter.GroupSelectionForPeopleFilterViewModel
import com.vallelix.feature.groupselection.recipients.GroupSelectionForRecipientPickerViewModel
import com.vallelix.feature.groupselection.taskassignees.GroupSelectionForTaskAssigneesViewModel
import com.vallelix.viewmodel.coroutines.CoViewModel
import com.vallelix.viewmodel.rx.OneShot

class GroupSelectionViewModel(
    private val filterViewModel: GroupSelectionForPeopleFilterViewModel,
    private val recipientViewModel: GroupSelectionForRecipientPickerViewModel,
    private val taskAssigneesViewModel: GroupSelectionForTaskAssigneesViewModel,
    interactor: GroupSelectionInteractor
) : CoViewModel<GroupSelectionAction, GroupSelectionResult, GroupSelectionState>(interactor) {

    /**
     * Starts empty and idle: no items, not loading, no more pages, no headers and no pending error
     * or load-more signal.
     */
    override fun getDefaultState() = GroupSelectionState(
        OneShot.empty(),
        listOf(),
        isLoading = false,
        hasMore = false,
        parentHeader = null,
        listHeader = null,
        parentGroupUiModel = null,
        checkLoadMore = OneShot.empty()
    )

    /**
     * Each per-type reducer is fetched anew for every result and receives the whole previous
     * state. LoadingFinished, unlike LoadingFailed, sets a fresh checkLoadMore signal as well as
     * clearing isLoading.
     */
    override fun stateReducer(): (GroupSelectionState, GroupSelectionResult) -> GroupSelectionState = { prevState, result ->
        when (result) {
            is PeopleFilterResult -> {
                filterViewModel
                    .stateReducer()
                    .invoke(prevState, result)
            }

            is GroupSelectionResult.RecipientResult -> {
                recipientViewModel
                    .stateReducer()
                    .invoke(prevState, result)
            }

            is GroupSelectionResult.TaskAssigneesResult -> {
                taskAssigneesViewModel
                    .stateReducer()
                    .invoke(prevState, result)
            }

            is GroupSelectionResult.HasMore -> prevState.copy(
                hasMore = result.hasMore
            )

            is GroupSelectionResult.Error -> prevState.copy(
                error = OneShot(result.throwable)
            )

            is GroupSelectionResult.LoadingFinished -> prevState.copy(
                isLoading = false,
                checkLoadMore = OneShot(Unit)
            )

            is GroupSelectionResult.LoadingStarted -> prevState.copy(
                isLoading = true
            )

            is GroupSelectionResult.LoadingFailed -> prevState.copy(
                isLoading = false
            )
        }
    }

    /**
     * page is used only for a specific group; a null groupEid loads the root screen and drops
     * page, e.g. loadGroups(null, type, 3) posts LoadRootScreen(type).
     */
    fun loadGroups(groupEid: String?, type: GroupSelectionCollectionType, page: Int) {
        val action = when (groupEid) {
            null -> LoadRootScreen(type)
            else -> LoadGroups(groupEid, type, page)
        }
        postAction(action)
    }

    /**
     * Mirrors loadGroups without paging: null selects SubscribeToRootScreen, otherwise
     * SubscribeToGroups for that group.
     */
    fun subscribeToGroups(groupEid: String?, type: GroupSelectionCollectionType) {
        val action = when (groupEid) {
            null -> SubscribeToRootScreen(type)
            else -> SubscribeToGroups(groupEid, type)
        }
        postAction(action)
    }
}
