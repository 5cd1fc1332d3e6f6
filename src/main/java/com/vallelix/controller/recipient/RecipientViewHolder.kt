package com.vallelix.controller.recipient

import com.vallelix.module.data.model.domain.GroupType

/**
 * Recipient rows; Type names the group kind a row stands for, by the server's type name.
 */
class RecipientViewHolder private constructor() {
    enum class Type(val groupTypeId: String) {
        BUSINESS_UNIT(GroupType.BUSINESS_UNIT.type),
        DEPARTMENT(GroupType.DEPARTMENT.type),
        BUSINESS_UNITS_PARENT(GroupType.BUSINESS_UNIT.type),
        DEPARTMENTS_PARENT(GroupType.DEPARTMENT.type),
        GROUPS_PARENT(GroupType.GROUP.type)
    }
}
