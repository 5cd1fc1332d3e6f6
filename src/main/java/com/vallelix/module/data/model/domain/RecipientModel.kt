package com.vallelix.module.data.model.domain

import com.vallelix.module.data.model.api.response.GroupResponse

/**
 * A group or user among a task's assignees.
 */
data class RecipientModel(
    val eid: String,
    val name: String?,
    val groupType: GroupType?,
    val parent: RecipientModel?,
    val thumbnailUrl: String?,
    val endUserMetadata: GroupResponse.EndUserMetadata?,
    val type: Type = Type.GROUP
) {
    /** type is the server's name for the kind of recipient. */
    enum class Type(val type: String) { USER("user"), GROUP("group") }
}

fun GroupResponse.toRecipientModel(): RecipientModel =
    RecipientModel(eid, name, GroupType.of(type), parent?.toRecipientModel(), defaultEmblemThumbnailUrl, endUserMetadata)
