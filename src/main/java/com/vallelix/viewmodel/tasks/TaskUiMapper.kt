/*
 * Turns a domain TaskModel and an optional body translation into UI models, either a compact list
 * item or a detail view. Both paths derive flags from the task's permissions string and the active
 * user's eid. They pass the assignee count text, avatar URLs and tag text to TasksUiUtils, and the
 * translation and body content to CommonMappers. The detail path also builds localized labels
 * through StringProvider in private helpers. The class keeps no state of its own between calls, so
 * the two mapping methods can be called in any order.
 */
package com.vallelix.viewmodel.tasks

import com.vallelix.module.data.model.domain.FileAttachmentModel
import com.vallelix.module.data.model.domain.HasTaskModel
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.module.data.model.domain.RecipientModel
import com.vallelix.module.data.model.domain.TaskModel
import com.vallelix.module.data.model.domain.TranslationModel
import com.vallelix.ui.fragments.tasks.TaskType
import com.vallelix.ui.models.TaskDetailUiModel
import com.vallelix.ui.models.TaskFileAttachmentUiModel
import com.vallelix.ui.models.TaskUiModel
import com.vallelix.ui.models.mappers.CommonMappers
import com.vallelix.usecase.StringProvider
import com.vallelix.util.DateUtil

class TaskUiMapper(
    private val stringProvider: StringProvider,
    private val dateUtil: DateUtil,
    private val commonMappers: CommonMappers,
    private val tasksUiUtils: TasksUiUtils
) {
    fun mapToUiModel(
        taskModel: TaskModel,
        bodyTranslation: TranslationModel?,
        activeUserEid: String,
        isPersonal: Boolean,
        isAdmin: Boolean
    ): TaskUiModel {
        val taskPermissionsList = taskModel.permissions
        // This is a substring test on the raw permissions string, while the two lines below split
        // on commas and require an exact token match.
        val canCompleteTask = taskPermissionsList.contains("change_task_status")
        val canDeleteFromFeed = taskModel.permissions.split(",").contains(MessageModel.MessagePermission.DELETE.permission)
        val canEditFromFeed = taskModel.permissions.split(",").contains(MessageModel.MessagePermission.EDIT.permission)
        val isAuthor = taskModel.authorEid == activeUserEid

        // The count text is given the manage flag only for non-personal tasks whose permissions
        // hold both the delete and the edit token.
        val assigneeCount = tasksUiUtils.getAssigneeCountText(taskModel, !isPersonal && canDeleteFromFeed && canEditFromFeed)

        val (firstRecipientAvatarUrl, secondRecipientAvatarUrl) =
            tasksUiUtils.getTaskAvatarUrls(taskModel, canDeleteFromFeed && canEditFromFeed, isPersonal)
        // isShared and isSplit are forced false for personal tasks. isFeed is true when either
        // feed permission is present or the user is an admin, even without any permission tokens.
        return TaskUiModel.TaskItemUiModel(
            id = taskModel.eid,
            title = taskModel.title,
            isCompleted = taskModel.isCompleted,
            canCompleteTask = canCompleteTask,
            includeAttachment = taskModel.numAttachments > 0,
            isShared = !isPersonal && taskModel.taskType == HasTaskModel.Type.SHARED,
            isSplit = !isPersonal && taskModel.taskType == HasTaskModel.Type.SPLIT,
            firstRecipientAvatarUrl = firstRecipientAvatarUrl,
            secondRecipientAvatarUrl = secondRecipientAvatarUrl,
            dueDate = taskModel.dueDate,
            type = TaskType.fromDomain(taskModel.taskType),
            isFeed = canEditFromFeed || canDeleteFromFeed || isAdmin,
            canCreateMessageFromTask = canEditFromFeed,
            canDeleteFeedMessage = canDeleteFromFeed,
            canEditMessage = canEditFromFeed,
            authorName = taskModel.authorName,
            isAuthor = isAuthor,
            numRecipientsText = assigneeCount,
            content = bodyTranslation?.let { commonMappers.translation(it) }
        )
    }

    fun mapToDetailUiModel(
        taskModel: TaskModel,
        bodyTranslation: TranslationModel?,
        activeUserEid: String,
        showTagsInFeeds: Boolean,
        isMessageBased: Boolean,
        isAdmin: Boolean
    ): TaskDetailUiModel {
        // The user counts as a recipient when any recipient entry carries the active eid, whether
        // that entry is a user or a group.
        val isRecipient = taskModel.recipients.any { it.eid == activeUserEid }

        val canCompleteTask = taskModel.permissions.contains("change_task_status")
        // The detail view matches the literal tokens "edit" and "delete" rather than the
        // MessagePermission values used in mapToUiModel.
        val canEdit = taskModel.permissions.split(",").contains("edit")
        val canDelete = taskModel.permissions.split(",").contains("delete")
        val isAuthor = taskModel.authorEid == activeUserEid
        val isCompletedByMe = taskModel.completedBy?.eid == activeUserEid
        val isShared = taskModel.taskType == HasTaskModel.Type.SHARED
        // A split task is treated as split here only when it is message based; this later keeps
        // taskCanEditAssignee false for such tasks.
        val isSplitTask = isMessageBased && taskModel.taskType == HasTaskModel.Type.SPLIT

        // Example: the author of a SPLIT task gets true, and so does a non-author holding both
        // edit and delete. A SHARED or INDIVIDUAL task is always false.
        val canManageTaskAssignees = (isAuthor || (canDelete && canEdit)) && taskModel.taskType == HasTaskModel.Type.SPLIT

        // Needs at least one recipient, because first() throws NoSuchElementException on an empty
        // list.
        val firstAssignee = taskModel.recipients.first()
        val assignedToName = firstAssignee.name ?: ""
        // This uses the numRecipients counter rather than the size of the recipients list, so the
        // two can disagree.
        val hasMultipleAssignees = taskModel.numRecipients > 1

        val createdByLabel = generateCreatedByLabel(taskModel, isAuthor)
        val assignedToLabel = generateAssignedToLabel(taskModel, hasMultipleAssignees, canManageTaskAssignees, isRecipient, assignedToName)

        val assigneeCount = tasksUiUtils.getAssigneeCountText(taskModel, canManageTaskAssignees)

        val (firstRecipientAvatarUrl, secondRecipientAvatarUrl) = tasksUiUtils.getTaskAvatarUrls(taskModel, canManageTaskAssignees, false)

        val completedByMultipleLabel = getCompletedByMultipleLabel(canManageTaskAssignees, taskModel)

        val completedByLabel = getCompletedByLabel(isCompletedByMe, taskModel.completedBy?.name?.fullName)

        // At most one of taskRecipientEid and taskGroupEid is set. Both stay null when the first
        // assignee is neither USER nor GROUP.
        val taskRecipientEid = if (firstAssignee.type == RecipientModel.Type.USER) {
            firstAssignee.eid
        } else {
            null
        }
        val taskGroupEid = if (firstAssignee.type == RecipientModel.Type.GROUP) {
            firstAssignee.eid
        } else {
            null
        }

        // Only file attachments are kept; any other attachment kind is dropped from the detail
        // view.
        val fileAttachments = taskModel.attachments.filterIsInstance<FileAttachmentModel>().map {
            TaskFileAttachmentUiModel(
                id = it.eid,
                mimeType = it.mimeType,
                name = it.name
            )
        }

        // The completed-by eid, label and avatar are passed only for SHARED tasks.
        // notCompletedByNumber is numAssignees minus numCompleted, so 5 assignees with 2 done
        // gives 3.
        return TaskDetailUiModel(
            id = taskModel.eid,
            title = taskModel.title,
            isCompleted = taskModel.isCompleted,
            assignedByLabel = createdByLabel,
            dueDate = dateUtil.timeSince(taskModel.createdDate.time),
            taskRecipientEid = taskRecipientEid,
            taskGroupEid = taskGroupEid,
            assignedToLabel = assignedToLabel.orEmpty(),
            firstRecipientAvatarUrl = firstRecipientAvatarUrl,
            secondRecipientAvatarUrl = secondRecipientAvatarUrl,
            completedByEid = if (isShared) taskModel.completedBy?.eid else null,
            completedByLabel = if (isShared) completedByLabel else null,
            completedByAvatarUrl = if (isShared) taskModel.completedBy?.avatarUrl else null,
            completedByMultipleLabel = completedByMultipleLabel,
            canChangeStatus = canCompleteTask,
            attachments = fileAttachments,
            taskCanEditAssignee = canManageTaskAssignees && !isSplitTask,
            completedByNumber = taskModel.numCompleted,
            notCompletedByNumber = taskModel.numAssignees - taskModel.numCompleted,
            completedDate = taskModel.dueDate,
            isAdmin = canEdit || canDelete || isAdmin,
            body = taskModel.body,
            taskType = TaskType.fromDomain(taskModel.taskType),
            tagsText = if (showTagsInFeeds) {
                // Each tag contributes the name of its recommended entry, and TasksUiUtils joins
                // these into one string.
                tasksUiUtils.buildTagString(taskModel.tags.map { it.recommended.name })
            } else {
                ""
            },
            authorName = taskModel.authorName,
            isAuthor = isAuthor,
            numRecipientsText = assigneeCount,
            hasMultipleRecipients = hasMultipleAssignees,
            isSplit = isSplitTask,
            type = MessageModel.Type.TASK,
            permissions = taskModel.permissions,
            content = commonMappers.body(taskModel, true),
            translation = bodyTranslation?.let { commonMappers.translation(it) }
        )
    }

    /**
     * The "you" variant is used only when the current user completed the task and a name exists.
     * Otherwise the raw name is returned, which may be null.
     */
    private fun getCompletedByLabel(isCompletedByMe: Boolean, completedBy: String?): String? = if (isCompletedByMe && completedBy != null) {
        stringProvider.getTaskUserYouLabel(completedBy)
    } else {
        completedBy
    }

    /**
     * Only assignee managers see the progress label, for example 2 completed out of 5 assignees.
     */
    private fun getCompletedByMultipleLabel(canManageTaskAssignees: Boolean, model: TaskModel): String? = if (canManageTaskAssignees) {
        stringProvider.getTaskCompletedByMultipleLabel(
            model.numCompleted,
            model.numAssignees
        )
    } else {
        null
    }

    private fun generateCreatedByLabel(model: TaskModel, isAuthor: Boolean): String? = if (isAuthor) {
        stringProvider.getCreatedByMeLabel()
    } else {
        stringProvider.getCreatedByLabel(model.authorName)
    }

    private fun generateAssignedToLabel(
        model: TaskModel,
        hasMultipleAssignees: Boolean,
        canManageTaskAssignees: Boolean,
        isRecipient: Boolean,
        assignedToName: String?
    ): String? {
        // The first assignee's name is the default result, and it is returned unchanged when no
        // branch below replaces it.
        var assignedToLabel = assignedToName
        if (hasMultipleAssignees && canManageTaskAssignees) {
            // joinToString uses ", " as its default separator and turns null names into empty
            // entries, so recipients A, null and B give "A, , B".
            assignedToLabel = model.recipients.joinToString { it.name.orEmpty() }
        } else {
            when (model.taskType) {
                HasTaskModel.Type.SPLIT -> {
                    // Managers see the group-style label for a split task, even when they are also
                    // a recipient.
                    if (canManageTaskAssignees) {
                        assignedToLabel = stringProvider.getTaskRecipientGroupLabel(assignedToLabel)
                    } else if (isRecipient) {
                        assignedToLabel = stringProvider.getTaskUserYouLabel(assignedToLabel)
                    }
                }
                // Shared tasks keep the first assignee's plain name.
                HasTaskModel.Type.SHARED -> {
                }
                HasTaskModel.Type.INDIVIDUAL,
                HasTaskModel.Type.UNKNOWN -> if (isRecipient) {
                    assignedToLabel = stringProvider.getTaskUserYouLabel(assignedToLabel)
                }
            }
        }

        return assignedToLabel
    }
}
