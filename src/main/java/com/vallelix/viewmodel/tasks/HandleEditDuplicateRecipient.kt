package com.vallelix.viewmodel.tasks

import com.vallelix.extensions.filterSome
import com.vallelix.module.data.model.domain.HasTaskModel
import com.vallelix.module.data.model.domain.TaskModel
import com.vallelix.ui.fragments.tasks.RecipientType
import com.vallelix.ui.fragments.tasks.TaskType
import com.vallelix.usecase.tasks.LoadManageTaskPermissions
import kotlinx.coroutines.flow.first

private suspend fun CreateTaskInteractor.handleEditDuplicateRecipient(
    taskModel: TaskModel,
    taskPermissions: LoadManageTaskPermissions.ManageTaskPermissions,
    fetchType: CreateTaskAction.FetchTaskDetail.FetchType
) {
    // These flags only matter for duplicates; editing keeps the original recipient even without
    // assign permission.
    val isManageRestrictedForIndividuals = taskModel.taskType == HasTaskModel.Type.INDIVIDUAL && !taskPermissions.canAssignIndividualTasks
    val isManageRestrictedForTeams = (taskModel.taskType == HasTaskModel.Type.SHARED ||
        taskModel.taskType == HasTaskModel.Type.SPLIT) && !taskPermissions.canAssignGroupTasks

    // A duplicated task the user may not assign to the original recipient falls back to the active user
    if ((isManageRestrictedForIndividuals || isManageRestrictedForTeams) && fetchType == CreateTaskAction.FetchTaskDetail.FetchType.DUPLICATE) {
        // Suspends until an active user is emitted, skipping empty values.
        val activeUser = userRepository.observeActiveUserCo().filterSome().first()
        changeRecipient(
            activeUser.eid,
            activeUser.name.fullName,
            activeUser.avatarUrl,
            RecipientType.USER.type,
            TaskType.INDIVIDUAL.type,
            isMemberOfGroupRecipient = false
        )
    } else {
        // Only the first recipient is carried over; an empty recipient list throws here.
        val taskRecipient = taskModel.recipients.first()
        // A missing name becomes an empty string, and missing member metadata counts as not a
        // member.
        changeRecipient(
            recipientEid = taskRecipient.eid,
            recipientName = taskRecipient.name ?: "",
            recipientIconUrl = taskRecipient.thumbnailUrl,
            recipientType = taskRecipient.type.type,
            taskType = TaskType.fromDomain(taskModel.taskType).type,
            isMemberOfGroupRecipient = taskRecipient.endUserMetadata?.isMember() == true
        )
    }
}
