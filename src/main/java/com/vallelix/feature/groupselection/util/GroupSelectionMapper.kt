/*
 * Turns group and recipient domain models into GroupSelectionUiModel rows and builds the fixed
 * entries of the root screen. The three mapToUiModel overloads share one layout. The avatar comes
 * from the group type, and isBusinessUnit is true only for BUSINESS_UNIT. willCheckOnClick is true
 * only when the end-user metadata marks the user as a member, and missing metadata counts as
 * false. The overloads that receive group types also add a description, which only department and
 * basic-group types get. Root entries are added in a fixed order, each only when its flag is set
 * and, for group entries, its type name resolves.
 */
package com.vallelix.feature.groupselection.util

import com.vallelix.controller.recipient.RecipientViewHolder
import com.vallelix.controller.recipient.RecipientsStringProvider
import com.vallelix.feature.groupselection.GroupSelectionCollectionType
import com.vallelix.module.data.model.api.response.GroupTypeResponse
import com.vallelix.module.data.model.domain.GroupModel
import com.vallelix.module.data.model.domain.GroupType
import com.vallelix.module.data.model.domain.RecipientGroupModel
import com.vallelix.module.data.model.domain.RecipientModel
import com.vallelix.ui.models.GroupSelectionUiModel
import com.vallelix.ui.models.RootGroupEid
import com.vallelix.usecase.IconStringProvider

class GroupSelectionMapper(
    private val iconStringProvider: IconStringProvider,
    private val recipientsStringProvider: RecipientsStringProvider,
    private val groupSelectionStringProvider: GroupSelectionStringProvider,
) {
    /**
     * Builds a row with no description, since no group types are passed in.
     */
    fun mapToUiModel(groupModel: GroupModel) = GroupSelectionUiModel(
        itemEid = groupModel.eid,
        parentItemEid = groupModel.parent?.eid,
        itemAvatar = groupModel.groupType.getGroupTextAvatar(),
        itemIconUrl = groupModel.defaultEmblemThumbnailUrl,
        itemName = groupModel.name,
        groupType = groupModel.groupType,
        isBusinessUnit = groupModel.groupType == GroupType.BUSINESS_UNIT,
        willCheckOnClick = groupModel.endUserMetadata?.isMember == true,
    )

    /**
     * Sets itemDescription, which is needed for department and basic-group rows, as the
     * RecipientModel overload does.
     */
    fun mapToUiModel(
        groupModel: RecipientGroupModel,
        groupTypes: List<GroupTypeResponse>,
    ) = GroupSelectionUiModel(
        itemEid = groupModel.eid,
        parentItemEid = groupModel.parent?.eid,
        itemAvatar = groupModel.groupType.getGroupTextAvatar(),
        itemIconUrl = groupModel.defaultEmblemThumbnailUrl,
        itemName = groupModel.name,
        itemDescription = getRecipientGroupDescription(groupModel.groupType, groupModel.parent?.name, groupTypes),
        groupType = groupModel.groupType,
        isBusinessUnit = groupModel.groupType == GroupType.BUSINESS_UNIT,
        willCheckOnClick = groupModel.endUserMetadata?.isMember == true,
    )

    /**
     * groupType may be null here, which gives a null avatar and no description; a null name
     * becomes an empty string.
     */
    fun mapToUiModel(groupModel: RecipientModel, groupTypes: List<GroupTypeResponse>) = GroupSelectionUiModel(
        itemEid = groupModel.eid,
        parentItemEid = groupModel.parent?.eid,
        itemAvatar = groupModel.groupType?.getGroupTextAvatar(),
        itemIconUrl = groupModel.thumbnailUrl,
        itemName = groupModel.name.orEmpty(),
        itemDescription = groupModel.groupType?.let { getRecipientGroupDescription(it, groupModel.parent?.name, groupTypes) },
        groupType = groupModel.groupType,
        isBusinessUnit = groupModel.groupType == GroupType.BUSINESS_UNIT,
        willCheckOnClick = groupModel.endUserMetadata?.isMember == true,
    )

    /**
     * Returns a fresh list, which is empty when all flags are false or no names resolve; for
     * example, showUsers and hasDepartments set to true give the users entry followed by the
     * department entry.
     */
    fun generateRootScreen(
        showUsers: Boolean,
        hasBusinessUnits: Boolean,
        hasDepartments: Boolean,
        hasBasicGroups: Boolean,
        groupTypes: List<GroupTypeResponse>,
        collectionType: GroupSelectionCollectionType,
    ): List<GroupSelectionUiModel> {
        val models = mutableListOf<GroupSelectionUiModel>()

        if (showUsers) addUsersRootItem(models, collectionType)
        if (hasBusinessUnits) addBusinessUnitRootItem(models, groupTypes)
        if (hasDepartments) addDepartmentRootItem(models, groupTypes)
        if (hasBasicGroups) addBasicGroupRootItem(models, groupTypes)

        return models
    }

    private fun addUsersRootItem(models: MutableList<GroupSelectionUiModel>, collectionType: GroupSelectionCollectionType) {
        // The users entry is marked as a business unit only for the tasks recipient picker, which
        // gives it the same isBusinessUnit flag the other root entries always carry.
        val isRecipientAllowed = collectionType is GroupSelectionCollectionType.TasksRecipientPicker
        models += GroupSelectionUiModel(
            itemEid = RootGroupEid.ALL_PEOPLE.name,
            itemAvatar = iconStringProvider.users,
            itemName = groupSelectionStringProvider.getUsersTitle(collectionType),
            itemDescription = groupSelectionStringProvider.getUsersDescription(collectionType),
            isBusinessUnit = isRecipientAllowed,
        )
    }

    /**
     * The entry is skipped when getGroupTypeName returns null for the business-units parent type,
     * even if hasBusinessUnits was true; its itemEid is the RootGroupEid constant's name, not a
     * real group id.
     */
    private fun addBusinessUnitRootItem(models: MutableList<GroupSelectionUiModel>, groupTypes: List<GroupTypeResponse>) {
        recipientsStringProvider
            .getGroupTypeName(RecipientViewHolder.Type.BUSINESS_UNITS_PARENT.groupTypeId, groupTypes)
            ?.let {
                models += GroupSelectionUiModel(
                    itemEid = RootGroupEid.BUSINESS_UNIT.name,
                    itemAvatar = iconStringProvider.building,
                    itemName = it,
                    isBusinessUnit = true,
                )
            }
    }

    /**
     * Follows the same pattern as the business-unit entry, keyed by the departments parent type
     * and using the sitemap icon.
     */
    private fun addDepartmentRootItem(models: MutableList<GroupSelectionUiModel>, groupTypes: List<GroupTypeResponse>) {
        recipientsStringProvider
            .getGroupTypeName(RecipientViewHolder.Type.DEPARTMENTS_PARENT.groupTypeId, groupTypes)
            ?.let {
                models += GroupSelectionUiModel(
                    itemEid = RootGroupEid.GLOBAL_DEPARTMENT.name,
                    itemAvatar = iconStringProvider.sitemap,
                    itemName = it,
                    isBusinessUnit = true,
                )
            }
    }

    /**
     * Follows the same pattern for basic groups; it reuses the users icon, so only itemEid and the
     * name tell it apart from the users entry.
     */
    private fun addBasicGroupRootItem(models: MutableList<GroupSelectionUiModel>, groupTypes: List<GroupTypeResponse>) {
        recipientsStringProvider
            .getGroupTypeName(RecipientViewHolder.Type.GROUPS_PARENT.groupTypeId, groupTypes)
            ?.let {
                models += GroupSelectionUiModel(
                    itemEid = RootGroupEid.BASIC_GROUPS.name,
                    itemAvatar = iconStringProvider.users,
                    itemName = it,
                    isBusinessUnit = true,
                )
            }
    }

    /**
     * Any type not listed here gets a null avatar.
     */
    private fun GroupType.getGroupTextAvatar() = when (this) {
        GroupType.NETWORK -> iconStringProvider.users
        GroupType.BUSINESS_UNIT -> iconStringProvider.building
        GroupType.DEPARTMENT, GroupType.LOCAL_DEPARTMENT -> iconStringProvider.sitemap
        else -> null
    }

    /**
     * Picks the wording by whether the group has a parent. A DEPARTMENT with a named parent gets
     * the with-parent text built from that name, while the same department without a parent gets
     * the global text. A BUSINESS_UNIT gets null either way.
     */
    private fun getRecipientGroupDescription(groupType: GroupType, parentName: String?, groupTypes: List<GroupTypeResponse>) =
        if (shouldAddDescription(groupType)) {
            if (parentName != null) {
                recipientsStringProvider.getGroupTypeDescriptionWithParent(groupType.type, parentName, groupTypes)
            } else {
                recipientsStringProvider.getGroupTypeDescriptionGlobal(groupType.type, groupTypes)
            }
        } else {
            null
        }

    /**
     * Business units, and any other type that is neither a department type nor accepted by
     * GroupType.isBasicGroup, get no description.
     */
    private fun shouldAddDescription(groupType: GroupType) =
        groupType == GroupType.DEPARTMENT ||
            groupType == GroupType.LOCAL_DEPARTMENT ||
            GroupType.isBasicGroup(groupType)
}
