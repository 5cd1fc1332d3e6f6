package com.vallelix.viewmodel.tasks

import com.vallelix.ui.fragments.tasks.RecipientType
import com.vallelix.ui.fragments.tasks.TaskType

private fun CreateTaskInteractor.recipientChanged(action: CreateTaskAction.RecipientChanged) {
    // A user recipient forces an individual task; for a group, individual or split becomes split
    // and any other type becomes shared.
    val taskType = if (action.recipientType == RecipientType.USER.type) {
        TaskType.INDIVIDUAL.type
    } else {
        val currentTaskType = createTaskParams.value.taskType
        if (currentTaskType == TaskType.INDIVIDUAL.type || currentTaskType == TaskType.SPLIT.type) {
            TaskType.SPLIT.type
        } else {
            TaskType.SHARED.type
        }
    }

    changeRecipient(
        recipientEid = action.recipientEid,
        recipientName = action.recipientName,
        recipientIconUrl = action.recipientIconUrl,
        recipientType = action.recipientType,
        taskType = taskType,
        isMemberOfGroupRecipient = action.isMemberOfGroupRecipient
    )
}
