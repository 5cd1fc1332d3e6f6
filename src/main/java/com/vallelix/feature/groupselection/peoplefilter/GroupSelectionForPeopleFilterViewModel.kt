/*
 * Turns people-filter results into new group-selection screen states. The reducer copies the
 * previous state and replaces only the fields each result affects, so fields a branch does not
 * name keep their old values. External users get a root screen built here: an all-people entry
 * followed by their own groups, disabled, each with a description. Internal users get the root
 * screen from the mapper, and loaded child groups replace the items and set the headers and parent
 * row.
 */
package com.vallelix.feature.groupselection.peoplefilter

import com.vallelix.controller.recipient.RecipientViewHolder
import com.vallelix.controller.recipient.RecipientsStringProvider
import com.vallelix.feature.groupselection.GroupSelectionResult.PeopleFilterResult
import com.vallelix.feature.groupselection.GroupSelectionState
import com.vallelix.feature.groupselection.util.GroupSelectionMapper
import com.vallelix.feature.groupselection.util.GroupSelectionStringProvider
import com.vallelix.module.data.model.api.response.GroupTypeResponse
import com.vallelix.module.data.model.domain.GroupModel
import com.vallelix.module.data.model.domain.GroupType
import com.vallelix.ui.models.GroupSelectionUiModel
import com.vallelix.ui.models.RootGroupEid
import com.vallelix.usecase.IconStringProvider

class GroupSelectionForPeopleFilterViewModel(
    private val recipientsStringProvider: RecipientsStringProvider,
    private val iconStringProvider: IconStringProvider,
    private val groupSelectionMapper: GroupSelectionMapper,
    private val groupSelectionStringProvider: GroupSelectionStringProvider
) {

    /**
     * Returns a function rather than applying a result, so the caller can fold successive results
     * into state.
     */
    fun stateReducer(): (GroupSelectionState, PeopleFilterResult) -> GroupSelectionState {
        return { prevState, result ->
            when (result) {
                is PeopleFilterResult.RootScreenLoadedExternalUser -> {
                    prevState.copy(
                        items = generateRootScreenExternal(result),
                        isLoading = false
                    )
                }

                is PeopleFilterResult.RootScreenLoaded -> {
                    // This flow always offers the users entry and never basic groups; the other
                    // root sections come from the result's flags.
                    prevState.copy(
                        isLoading = false,
                        items = groupSelectionMapper.generateRootScreen(
                            showUsers = true,
                            hasBusinessUnits = result.hasBusinessUnits,
                            hasDepartments = result.hasDepartments,
                            hasBasicGroups = false,
                            groupTypes = result.groupTypes,
                            collectionType = result.type
                        )
                    )
                }

                is PeopleFilterResult.GroupsLoaded -> {
                    // Children keep the order of result.groups and replace the previous items
                    // entirely.
                    val children = result.groups.map { childGroup -> groupSelectionMapper.mapToUiModel(childGroup) }
                    prevState.copy(
                        items = children,
                        parentHeader = groupSelectionStringProvider.getParentHeader(result.parentGroupModel, result.groupTypes),
                        listHeader = groupSelectionStringProvider.getListHeader(
                            result.parentGroupModel,
                            result.parentGroupEid,
                            result.groupTypes
                        ),
                        parentGroupUiModel = result.parentGroupModel?.let { groupSelectionMapper.mapToUiModel(it) }?.copy(isEnabled = false)
                    )
                }
            }
        }
    }

    private fun generateRootScreenExternal(
        user: PeopleFilterResult.RootScreenLoadedExternalUser
    ): MutableList<GroupSelectionUiModel> {
        // The all-people entry is always first, whatever groups the user has.
        val rootScreenList: MutableList<GroupSelectionUiModel> = mutableListOf()
        rootScreenList.add(
            GroupSelectionUiModel(
                RootGroupEid.ALL_PEOPLE.name,
                itemAvatar = iconStringProvider.users,
                itemName = groupSelectionStringProvider.getUsersTitle(user.type),
                itemDescription = groupSelectionStringProvider.getUsersDescription(user.type)
            )
        )

        val myGroups =
            user.groups?.map { group ->
                groupSelectionMapper.mapToUiModel(group).copy(
                    itemDescription = getExternalUserGroupDescription(group, user.groupTypes),
                    isEnabled = false
                )
            }
        // With null groups the screen holds only the all-people entry.
        myGroups?.let { rootScreenList.addAll(it) }
        return rootScreenList
    }

    /**
     * Builds a group's subtitle from its parent and type. Local and ordinary departments map to
     * the department type; every other group type maps to business unit. A department with parent
     * "North" gets the local-department text built from "North". A parentless group falls back to
     * that type's header.
     */
    private fun getExternalUserGroupDescription(
        group: GroupModel,
        groupTypes: List<GroupTypeResponse>
    ): String? {
        val parentName = group.parent?.name
        val groupType = when (group.groupType) {
            GroupType.LOCAL_DEPARTMENT,
            GroupType.DEPARTMENT -> RecipientViewHolder.Type.DEPARTMENT

            else -> RecipientViewHolder.Type.BUSINESS_UNIT
        }
        return parentName?.let {
            recipientsStringProvider.getLocalDepartmentDescription(groupType.groupTypeId, it, groupTypes)
        } ?: recipientsStringProvider.getGroupTypeHeader(groupType.groupTypeId, groupTypes)
    }
}
