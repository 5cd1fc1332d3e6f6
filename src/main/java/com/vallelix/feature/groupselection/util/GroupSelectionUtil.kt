package com.vallelix.feature.groupselection.util

import com.vallelix.feature.groupselection.GroupSelectionCollectionType
import com.vallelix.module.data.model.domain.GroupType
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.ui.models.RootGroupEid

object GroupSelectionUtil {

    /**
     * Every collection type picks or filters the recipients of tasks.
     */
    @Suppress("UNUSED_PARAMETER")
    fun getMessageTypeByCollectionType(type: GroupSelectionCollectionType): MessageModel.Type = MessageModel.Type.TASK

    /**
     * A root item lists the groups of its kind; any other eid is a business unit, which lists its
     * local departments.
     */
    fun getChildGroupType(parentGroupEid: String): GroupType = when (RootGroupEid.parse(parentGroupEid)) {
        RootGroupEid.BUSINESS_UNIT -> GroupType.BUSINESS_UNIT
        RootGroupEid.GLOBAL_DEPARTMENT -> GroupType.DEPARTMENT
        RootGroupEid.BASIC_GROUPS -> GroupType.GROUP
        else -> GroupType.LOCAL_DEPARTMENT
    }
}
