package com.vallelix.feature.tasks.assignees

/**
 * The two lists of a task's assignees, one per tab.
 */
enum class TaskAssigneesCollectionType {
    COMPLETED,
    NOT_COMPLETED
}
