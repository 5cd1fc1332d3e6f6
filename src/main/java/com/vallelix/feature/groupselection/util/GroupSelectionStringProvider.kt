/*
 * Builds the texts of the group selection screen from string resources and from the network's
 * names for group kinds, which RecipientsStringProvider looks up in the given groupTypes list.
 * Each overload of getParentHeader and getListHeader only takes the kind or name from its model
 * and passes it to a single private builder. That way all three model kinds get the same texts.
 * Both headers can be null: the parent header when there is no parent, and the list header when
 * the child kind has no name in groupTypes.
 */
package com.vallelix.feature.groupselection.util

import android.content.Context
import com.vallelix.controller.recipient.RecipientsStringProvider
import com.vallelix.feature.groupselection.GroupSelectionCollectionType
import com.vallelix.module.data.model.api.response.GroupTypeResponse
import com.vallelix.module.data.model.domain.GroupModel
import com.vallelix.module.data.model.domain.GroupType
import com.vallelix.module.data.model.domain.RecipientGroupModel
import com.vallelix.module.data.model.domain.RecipientModel
import nl.vallelix.alliancehealthcare.R
import javax.inject.Inject

/**
 * Texts of the group selection: the users item, and the headers above the parent row and above
 * the listed groups.
 */
class GroupSelectionStringProvider @Inject constructor(
    private val context: Context,
    private val recipientsStringProvider: RecipientsStringProvider
) {
    /**
     * The recipient picker offers one person; the filters offer everybody.
     */
    fun getUsersTitle(type: GroupSelectionCollectionType): String = context.getString(
        if (type is GroupSelectionCollectionType.TasksRecipientPicker) R.string.GROUP_SELECTION_ONE_PERSON else R.string.GROUP_SELECTION_ALL_PEOPLE
    )

    /**
     * Same split as getUsersTitle: only TasksRecipientPicker gets the one-person description.
     */
    fun getUsersDescription(type: GroupSelectionCollectionType): String = context.getString(
        if (type is GroupSelectionCollectionType.TasksRecipientPicker) {
            R.string.GROUP_SELECTION_ONE_PERSON_DESCRIPTION
        } else {
            R.string.GROUP_SELECTION_ALL_PEOPLE_DESCRIPTION
        }
    )

    /**
     * For a null parent, the header is null.
     */
    fun getParentHeader(parent: GroupModel?, groupTypes: List<GroupTypeResponse>) = parentHeader(parent?.groupType, groupTypes)

    fun getParentHeader(parent: RecipientGroupModel?, groupTypes: List<GroupTypeResponse>) = parentHeader(parent?.groupType, groupTypes)

    fun getParentHeader(parent: RecipientModel?, groupTypes: List<GroupTypeResponse>) = parentHeader(parent?.groupType, groupTypes)

    /**
     * The child kind comes from parentGroupEid, not from parent, so the list header exists even
     * when parent is null.
     */
    fun getListHeader(parent: GroupModel?, parentGroupEid: String, groupTypes: List<GroupTypeResponse>) =
        listHeader(parent?.name, parentGroupEid, groupTypes)

    fun getListHeader(parent: RecipientGroupModel?, parentGroupEid: String, groupTypes: List<GroupTypeResponse>) =
        listHeader(parent?.name, parentGroupEid, groupTypes)

    fun getListHeader(parent: RecipientModel?, parentGroupEid: String, groupTypes: List<GroupTypeResponse>) =
        listHeader(parent?.name, parentGroupEid, groupTypes)

    /**
     * The parent's kind; no parent, no header.
     */
    private fun parentHeader(groupType: GroupType?, groupTypes: List<GroupTypeResponse>): String? =
        groupType?.let { recipientsStringProvider.getGroupTypeHeader(it.type, groupTypes) }

    /**
     * The listed kind, in plural, and under a named parent "kind in parent".
     */
    private fun listHeader(parentName: String?, parentGroupEid: String, groupTypes: List<GroupTypeResponse>): String? {
        // A root eid gives its own kind; any other eid is read as a business unit and gives local
        // department.
        val childType = GroupSelectionUtil.getChildGroupType(parentGroupEid).type
        // When the kind has no name in groupTypes, there is no list header at all, even if the
        // parent has a name.
        val children = recipientsStringProvider.getGroupTypeName(childType, groupTypes) ?: return null
        // With a parent name, the resource gets the kind names and the parent name as its two
        // arguments. Without one, the kind names alone are the header.
        return parentName?.let { context.getString(R.string.GROUP_SELECTION_TYPE_IN_PARENT, children, it) } ?: children
    }
}
