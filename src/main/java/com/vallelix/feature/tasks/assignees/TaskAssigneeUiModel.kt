/*
 * Immutable value carrying one assignee's identifier, display text, optional avatar and recipient
 * type.
 */
package com.vallelix.feature.tasks.assignees

import com.vallelix.module.data.model.domain.RecipientModel

data class TaskAssigneeUiModel(
    val eid: String,
    val name: String,
    val avatarUrl: String?,
    val description: String,
    val type: RecipientModel.Type
)
