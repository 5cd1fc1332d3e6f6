/*
 * Defines the requests the group-selection screen can post. Every action carries the collection
 * type, the group-level ones add a parent group eid, and LoadGroups also takes a paging offset.
 */
package com.vallelix.feature.groupselection

sealed class GroupSelectionAction(val type: GroupSelectionCollectionType) {
    class LoadRootScreen(type: GroupSelectionCollectionType) : GroupSelectionAction(type)
    class SubscribeToRootScreen(type: GroupSelectionCollectionType) : GroupSelectionAction(type)
    class LoadGroups(
        val parentGroupEid: String,
        type: GroupSelectionCollectionType,
        val offset: Int
    ) : GroupSelectionAction(type)

    class SubscribeToGroups(
        val parentGroupEid: String,
        type: GroupSelectionCollectionType
    ) : GroupSelectionAction(type)
}
