/*
 * Splits one stream of group selection actions into three streams by the collection type each
 * action carries. Each stream goes to its own interactor, and the three result streams are merged
 * back into one. An action whose type passes none of the three filters produces no result. Once
 * the merged flow is collected, each branch collects the action flow separately through its own
 * filter.
 */
package com.vallelix.feature.groupselection

import com.vallelix.feature.groupselection.peoplefilter.GroupSelectionForPeopleFilterInteractor
import com.vallelix.feature.groupselection.recipients.GroupSelectionForRecipientPickerInteractor
import com.vallelix.feature.groupselection.taskassignees.GroupSelectionForTaskAssigneesInteractor
import com.vallelix.viewmodel.rx.CoInteractor
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.merge

class GroupSelectionInteractor(
    private val peopleFilterInteractor: GroupSelectionForPeopleFilterInteractor,
    private val recipientInteractor: GroupSelectionForRecipientPickerInteractor,
    private val taskAssigneesInteractor: GroupSelectionForTaskAssigneesInteractor
) : CoInteractor<GroupSelectionAction, GroupSelectionResult> {

    /**
     * Results come out in whatever order the branches emit them, because merge keeps no ordering
     * between branches.
     */
    override fun actionProcessor(action: Flow<GroupSelectionAction>): Flow<GroupSelectionResult> {
        val filterResults = peopleFilterInteractor.actionProcessor(
            action.filter { it.type.isFilterType() }
        )

        val recipientPickerResults = recipientInteractor.actionProcessor(
            action.filter { it.type.isRecipientPickerType() }
        )

        val taskAssigneesFilterResults = taskAssigneesInteractor.actionProcessor(
            action.filter { it.type.isTaskAssigneesFilterType() }
        )

        return merge(
            filterResults,
            recipientPickerResults,
            taskAssigneesFilterResults
        )
    }

    /**
     * Each check is a plain type test on the action's collection type; for example, a
     * TaskDetailAssigneesFilter type passes the task assignees filter below.
     */
    private fun GroupSelectionCollectionType.isRecipientPickerType(): Boolean {
        return this is GroupSelectionCollectionType.TasksRecipientPicker
    }

    private fun GroupSelectionCollectionType.isFilterType(): Boolean {
        return this is GroupSelectionCollectionType.PeopleFilter
    }

    private fun GroupSelectionCollectionType.isTaskAssigneesFilterType(): Boolean {
        return this is GroupSelectionCollectionType.TaskDetailAssigneesFilter
    }
}
