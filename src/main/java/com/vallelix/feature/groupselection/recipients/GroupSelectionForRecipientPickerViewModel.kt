/*
 * Reduces recipient-picker results into a new GroupSelectionState. A GroupsLoaded result replaces
 * the item list, both headers and the parent row. A RootScreenLoaded result builds the fixed root
 * entries and hides the top bar. Rows and headers come from GroupSelectionMapper and
 * GroupSelectionStringProvider, while the parent row also gets a description from
 * RecipientsStringProvider and an enabled flag set by the permission the message type requires.
 * Each step copies prevState, so fields a result does not set keep their earlier values.
 */
package com.vallelix.feature.groupselection.recipients

import com.vallelix.controller.recipient.RecipientsStringProvider
import com.vallelix.feature.groupselection.GroupSelectionCollectionType
import com.vallelix.feature.groupselection.GroupSelectionResult
import com.vallelix.feature.groupselection.GroupSelectionState
import com.vallelix.feature.groupselection.util.GroupSelectionMapper
import com.vallelix.feature.groupselection.util.GroupSelectionStringProvider
import com.vallelix.feature.groupselection.util.GroupSelectionUtil
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.module.data.model.domain.RecipientGroupModel
import com.vallelix.module.data.model.hasPermission
import com.vallelix.ui.models.GroupSelectionUiModel

class GroupSelectionForRecipientPickerViewModel(
    private val recipientsStringProvider: RecipientsStringProvider,
    private val groupSelectionMapper: GroupSelectionMapper,
    private val groupSelectionStringProvider: GroupSelectionStringProvider,
) {
    /**
     * Returns a lambda instead of applying results itself, so a caller can fold a sequence of
     * results over a starting state; the when covers both RecipientResult subtypes.
     */
    fun stateReducer(): (GroupSelectionState, GroupSelectionResult.RecipientResult) -> GroupSelectionState = { prevState, result ->
        when (result) {
            is GroupSelectionResult.RecipientResult.GroupsLoaded -> {
                prevState.copy(
                    items = result.groups.map { groupSelectionMapper.mapToUiModel(it, result.groupTypes) },
                    parentHeader = groupSelectionStringProvider.getParentHeader(
                        result.parentGroupModel,
                        result.groupTypes,
                    ),
                    listHeader = groupSelectionStringProvider.getListHeader(
                        result.parentGroupModel,
                        result.parentGroupEid,
                        result.groupTypes,
                    ),
                    parentGroupUiModel = getParentGroupUiModel(result),
                )
            }

            is GroupSelectionResult.RecipientResult.RootScreenLoaded -> {
                // Only items and the top bar change here, so the parent labels and parent row
                // from an earlier GroupsLoaded are carried over.
                prevState.copy(
                    items = groupSelectionMapper.generateRootScreen(
                        result.showUsers,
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

    private fun getParentGroupUiModel(
        result: GroupSelectionResult.RecipientResult.GroupsLoaded,
    ): GroupSelectionUiModel? {
        // With no parent model there is no parent row, and the state's parentGroupUiModel becomes
        // null.
        val parentGroup = result.parentGroupModel ?: return null

        // One flag drives both isEnabled and the description variant, so a parent shown as
        // disabled also gets the matching text; the mapped willCheckOnClick field, which comes
        // from membership, is left as the mapper set it.
        val willCheckOnClick = shouldEnableParent(result.type, result.parentGroupModel)
        return groupSelectionMapper.mapToUiModel(parentGroup, result.groupTypes).copy(
            itemDescription = recipientsStringProvider.getGroupTypeDescription(
                parentGroup.groupType.type,
                willCheckOnClick,
                result.groupTypes,
            ),
            isBusinessUnit = false,
            isEnabled = willCheckOnClick,
        )
    }

    // The parent is enabled only when it grants the permission required for the message type.
    private fun shouldEnableParent(type: GroupSelectionCollectionType, parentModel: RecipientGroupModel?): Boolean {
        val messageType = GroupSelectionUtil.getMessageTypeByCollectionType(type)
        val permission = getPermissionByMessageType(messageType)
        // A null permission or a null parent both fall back to false; for example, a TASK type
        // whose parent lacks the permission also yields false.
        return permission?.let { parentModel?.hasPermission(permission) } ?: false
    }

    /**
     * Only TASK maps to a permission name, so for every other message type the parent row stays
     * disabled.
     */
    private fun getPermissionByMessageType(type: MessageModel.Type): String? = when (type) {
        MessageModel.Type.TASK -> "manage_tasks_within_group"
        else -> null
    }
}
