/*
 * Domain model of a group, with its kind and its chain of parents.
 */
package com.vallelix.module.data.model.domain

import com.vallelix.module.data.model.api.response.GroupResponse

/**
 * A group as the people filter shows it.
 */
data class GroupModel(
    val eid: String,
    val name: String,
    val groupType: GroupType,
    val parent: GroupModel?,
    val defaultEmblemThumbnailUrl: String?,
    val endUserMetadata: GroupResponse.EndUserMetadata?
)

/**
 * The parent chain is converted recursively, so each ancestor becomes a GroupModel too.
 */
fun GroupResponse.toGroupModel(): GroupModel =
    GroupModel(eid, name, GroupType.of(type), parent?.toGroupModel(), defaultEmblemThumbnailUrl, endUserMetadata)
