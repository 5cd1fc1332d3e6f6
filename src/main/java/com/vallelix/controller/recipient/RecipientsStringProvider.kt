package com.vallelix.controller.recipient

import android.content.Context
import com.vallelix.module.data.model.api.response.GroupTypeResponse
import nl.vallelix.alliancehealthcare.R
import javax.inject.Inject

/**
 * Texts about group kinds, named as the network names them in its group types. A kind the network
 * does not name gives null.
 */
class RecipientsStringProvider @Inject constructor(private val context: Context) {

    fun getGroupTypeName(groupTypeId: String, groupTypes: List<GroupTypeResponse>): String? =
        groupTypes.find(groupTypeId)?.pluralName

    fun getGroupTypeHeader(groupTypeId: String, groupTypes: List<GroupTypeResponse>): String? =
        groupTypes.find(groupTypeId)?.name

    fun getLocalDepartmentDescription(groupTypeId: String, parentName: String, groupTypes: List<GroupTypeResponse>): String? =
        getGroupTypeDescriptionWithParent(groupTypeId, parentName, groupTypes)

    fun getGroupTypeDescriptionWithParent(groupTypeId: String, parentName: String, groupTypes: List<GroupTypeResponse>): String? =
        groupTypes.find(groupTypeId)?.let { context.getString(R.string.GROUP_SELECTION_TYPE_IN_PARENT, it.name, parentName) }

    fun getGroupTypeDescriptionGlobal(groupTypeId: String, groupTypes: List<GroupTypeResponse>): String? =
        groupTypes.find(groupTypeId)?.let { context.getString(R.string.GROUP_SELECTION_TYPE_GLOBAL, it.name) }

    /**
     * Tells on the parent row whether the whole group can be picked.
     */
    fun getGroupTypeDescription(groupTypeId: String, canPick: Boolean, groupTypes: List<GroupTypeResponse>): String? {
        val text = if (canPick) R.string.GROUP_SELECTION_PICK_WHOLE_GROUP else R.string.GROUP_SELECTION_NO_PERMISSION
        return groupTypes.find(groupTypeId)?.let { context.getString(text, it.name.lowercase()) }
    }

    private fun List<GroupTypeResponse>.find(groupTypeId: String) = firstOrNull { it.type == groupTypeId }
}
