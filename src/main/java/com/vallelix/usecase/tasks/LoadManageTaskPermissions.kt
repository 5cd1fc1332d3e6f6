package com.vallelix.usecase.tasks

import com.vallelix.api.webservice.TaskService
import com.vallelix.util.SharedStorageUtils
import javax.inject.Inject

/**
 * Whom the active user may assign tasks to: single users with "manage_tasks", groups with
 * "manage_tasks_within_group" in any group.
 */
class LoadManageTaskPermissions @Inject constructor(
    private val taskService: TaskService,
    private val sharedStorageUtils: SharedStorageUtils
) {
    data class ManageTaskPermissions(val canAssignGroupTasks: Boolean, val canAssignIndividualTasks: Boolean)

    suspend fun execute(): ManageTaskPermissions {
        val permissions = taskService.getUserPermissions(sharedStorageUtils.networkEid!!, sharedStorageUtils.userEid!!)
        return ManageTaskPermissions(
            canAssignGroupTasks = "manage_tasks_within_group" in permissions,
            canAssignIndividualTasks = "manage_tasks" in permissions
        )
    }
}
