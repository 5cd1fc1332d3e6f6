/*
 * Models the entries of a task list for display: each entry is either a task row, carrying
 * precomputed flags for icons, permissions, avatars and an optional translation, or a feedback
 * entry holding only a link.
 */
package com.vallelix.ui.models

import com.vallelix.ui.fragments.tasks.TaskType
import java.net.URL
import java.util.Date

/**
 * Being sealed, a `when` over these two subclasses can be exhaustive without an else branch.
 */
sealed class TaskUiModel {

    /**
     * The avatar URLs, due date, assignee text and translation may each be null.
     */
    data class TaskItemUiModel(
        val eid: String,
        val title: String,
        val isCompleted: Boolean,
        val isAllowedToChangeStatus: Boolean,
        val hasAttachments: Boolean,
        val showSharedIcon: Boolean,
        val showSplitIcon: Boolean,
        val firstAvatarUrl: String?,
        val secondAvatarUrl: String?,
        val dueDate: Date?,
        val taskType: TaskType,
        val showMoreIcon: Boolean,
        val canEditTask: Boolean,
        val canDeleteTask: Boolean,
        val canDuplicateTask: Boolean,
        val authorName: String,
        val isCreatedByActiveUser: Boolean,
        val assigneeCountText: String?,
        override val translation: Translation?
    ) : TaskUiModel(), Translatable

    /**
     * Holds a `java.net.URL`, not a string.
     */
    data class TaskFeedbackUiModel(val url: URL) : TaskUiModel()
}
