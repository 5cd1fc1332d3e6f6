package com.vallelix.viewmodel.tasks

/**
 * Whom the active user may assign tasks to: groups, single users, or both.
 */
data class TaskPermissions(val canAssignGroupTasks: Boolean, val canAssignIndividualTasks: Boolean)
