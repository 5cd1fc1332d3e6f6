/*
 * Reduces task-assignee results into GroupSelectionState in the same shape as the recipient
 * picker. GroupsLoaded replaces the items, the headers and the parent row, and RootScreenLoaded
 * rebuilds the root entries and hides the top bar. Unlike the recipient picker, the parent's
 * enabled flag is taken as given from the result rather than derived from a permission check. The
 * parent also keeps the description the mapper assigns.
 */
package com.vallelix.feature.groupselection.taskassignees

import com.vallelix.feature.groupselection.GroupSelectionResult
import com.vallelix.feature.groupselection.GroupSelectionState
import com.vallelix.feature.groupselection.util.GroupSelectionMapper
import com.vallelix.feature.groupselection.util.GroupSelectionStringProvider

class GroupSelectionForTaskAssigneesViewModel(
    private val groupSelectionMapper: GroupSelectionMapper,
    private val groupSelectionStringProvider: GroupSelectionStringProvider,
) {
    fun stateReducer(): (GroupSelectionState, GroupSelectionResult.TaskAssigneesResult) -> GroupSelectionState =
        { prevState, result ->
            when (result) {
                is GroupSelectionResult.TaskAssigneesResult.GroupsLoaded -> {
                    prevState.copy(
                        items = result.groups.map {
                            // Department and basic-group rows get their description from the
                            // group types.
                            groupSelectionMapper.mapToUiModel(it, result.groupTypes)
                        },
                        parentHeader = groupSelectionStringProvider.getParentHeader(
                            result.parentGroupModel,
                            result.groupTypes,
                        ),
                        listHeader = groupSelectionStringProvider.getListHeader(
                            result.parentGroupModel,
                            result.parentGroupEid,
                            result.groupTypes,
                        ),
                        parentGroupUiModel = result.parentGroupModel?.let { parent ->
                            groupSelectionMapper.mapToUiModel(parent, result.groupTypes).copy(
                                isBusinessUnit = false,
                                isEnabled = result.isParentEnabled,
                            )
                        },
                    )
                }

                is GroupSelectionResult.TaskAssigneesResult.RootScreenLoaded -> {
                    // The users entry is always requested here, and the parent labels and parent
                    // row from an earlier GroupsLoaded carry over unchanged.
                    prevState.copy(
                        items = groupSelectionMapper.generateRootScreen(
                            true,
                            result.hasBusinessUnits,
                            result.hasDepartments,
                            result.hasBasicGroups,
                            result.groupTypes,
                            result.type,
                        ),
                        isTopBarVisible = false,
                    )
                }
            }
        }
}
