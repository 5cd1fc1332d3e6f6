package com.vallelix.module.data.model.domain

/**
 * The kinds of groups a network has; type is the server's name for the kind.
 */
enum class GroupType(val type: String) {
    NETWORK("network"),
    BUSINESS_UNIT("business_unit"),
    DEPARTMENT("department"),
    LOCAL_DEPARTMENT("local_department"),
    GROUP("group");

    companion object {
        fun of(type: String): GroupType = entries.first { it.type == type }

        fun isBasicGroup(groupType: GroupType?): Boolean = groupType == GROUP
    }
}
