package com.vallelix.module.data.model.domain

import com.vallelix.module.data.model.api.response.GroupResponse

/**
 * A group among a task's assignees.
 */
data class RecipientModel(
    val eid: String,
    val name: String?,
    val groupType: GroupType?,
    val parent: RecipientModel?,
    val thumbnailUrl: String?,
    val endUserMetadata: GroupResponse.EndUserMetadata?
) {
    /** What an assignee of a task is: one user or a whole group. */
    enum class Type {
        USER,
        GROUP
    }
}

fun GroupResponse.toRecipientModel(): RecipientModel =
    RecipientModel(eid, name, GroupType.of(type), parent?.toRecipientModel(), defaultEmblemThumbnailUrl, endUserMetadata)
