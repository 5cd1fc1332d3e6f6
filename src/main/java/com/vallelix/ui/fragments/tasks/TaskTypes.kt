package com.vallelix.ui.fragments.tasks

import com.vallelix.module.data.model.domain.HasTaskModel

/**
 * The task types; type is the server's name for each.
 */
enum class TaskType(val type: String) {
    INDIVIDUAL("individual"),
    SHARED("shared"),
    SPLIT("split");

    companion object {
        fun fromDomain(type: HasTaskModel.Type): TaskType = valueOf(type.name)
    }
}

/**
 * The choice offered for a group recipient: a copy for each member (personal) or one task for the group.
 */
enum class CreateTaskType { PERSONAL, GROUP }

/**
 * The kinds of recipient; type is the server's name, the same as RecipientModel.Type's.
 */
enum class RecipientType(val type: String) {
    USER("user"),
    GROUP("group")
}
