package com.vallelix.ui.models

/**
 * The eids of the group selection's root items, which stand for a list rather than one group.
 */
enum class RootGroupEid {
    ALL_PEOPLE,
    BUSINESS_UNIT,
    GLOBAL_DEPARTMENT,
    BASIC_GROUPS;

    companion object {
        fun parse(eid: String?): RootGroupEid? = entries.firstOrNull { it.name == eid }
    }
}
