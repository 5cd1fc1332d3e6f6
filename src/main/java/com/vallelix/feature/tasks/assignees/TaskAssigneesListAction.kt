/*
 * Closed set of assignee-list requests: subscribe with an optional group filter, or page-load by
 * offset.
 */
package com.vallelix.feature.tasks.assignees

sealed class TaskAssigneesListAction {
    data class SubscribeToAssignees(
        val filterGroupEid: String?
    ) : TaskAssigneesListAction()

    data class LoadAssigneesNotCompleted(
        val parentEid: String,
        val filterGroupEid: String?,
        val offset: Int
    ) : TaskAssigneesListAction()

    /**
     * Same fields as the not-completed variant; only the subtype distinguishes the two loads.
     */
    data class LoadAssigneesCompleted(
        val parentEid: String,
        val filterGroupEid: String?,
        val offset: Int
    ) : TaskAssigneesListAction()
}
