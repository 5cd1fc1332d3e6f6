/*
 * Holds what a task detail view shows as one immutable data class, with most values already turned
 * into text, such as dateCreated and the assignee and completion labels, while dueDate stays a
 * Date. A changed task needs a new instance, for example through copy.
 */
package com.vallelix.ui.models

import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.ui.fragments.tasks.TaskType
import java.util.Date

/**
 * The override properties satisfy HasBody and Translatable, and since this is a data class,
 * equality and copy cover every field, attachments and description included.
 */
data class TaskDetailUiModel(
    override val eid: String,
    val title: String,
    val isCompleted: Boolean,
    val createdByLabel: String?,
    val dateCreated: String?,
    val assignedToUserEid: String?,
    val assignedToGroupEid: String?,
    val assignedToLabel: String,
    val firstAvatarUrl: String?,
    val secondAvatarUrl: String?,
    val completedByEid: String?,
    val completedByLabel: String?,
    val completedByAvatarUrl: String?,
    val completedByMultipleLabel: String?,
    val isAllowedToChangeStatus: Boolean,
    val attachments: List<TaskFileAttachmentUiModel>,
    val isShowSplitTask: Boolean,
    val completedByCount: Int,
    val notCompletedByCount: Int,
    val dueDate: Date?,
    val showMoreIcon: Boolean,
    val description: CharSequence?,
    val taskType: TaskType,
    val tags: String,
    val authorName: String,
    val isCreatedByActiveUser: Boolean,
    val assigneeCountText: String?,
    val isMultipleRecipients: Boolean,
    val shouldHideAssignee: Boolean,
    override val type: MessageModel.Type,
    override val permissions: String,
    override val body: Body,
    override val translation: Translation?,
) : HasBody, Translatable
