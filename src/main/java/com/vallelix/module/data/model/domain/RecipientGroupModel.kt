package com.vallelix.module.data.model.domain

import com.vallelix.module.data.model.api.response.GroupResponse

/**
 * A group that a message can be sent to; the recipient picker caches these by kind.
 */
data class RecipientGroupModel(
    val eid: String,
    val name: String,
    val groupType: GroupType,
    val parent: RecipientGroupModel?,
    val defaultEmblemThumbnailUrl: String?,
    val endUserMetadata: GroupResponse.EndUserMetadata?
)

fun GroupResponse.toRecipientGroupModel(): RecipientGroupModel =
    RecipientGroupModel(eid, name, GroupType.of(type), parent?.toRecipientGroupModel(), defaultEmblemThumbnailUrl, endUserMetadata)
