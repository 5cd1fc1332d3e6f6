package com.vallelix.module.data.model.api.response

import com.google.gson.annotations.SerializedName

/**
 * A group; endUserMetadata tells the active user's membership and permissions in it.
 */
data class GroupResponse(
    @SerializedName("EID") val eid: String,
    val name: String,
    val type: String,
    val parent: GroupResponse?,
    val defaultEmblemThumbnailUrl: String?,
    val endUserMetadata: EndUserMetadata?
) {
    data class EndUserMetadata(val isMember: Boolean, val permissions: List<String>)
}

/**
 * One page of groups; total counts every group that matches, not only this page.
 */
data class GroupsResponse(
    @SerializedName("_embedded") val embedded: Embedded,
    val total: Int
) {
    data class Embedded(val groups: List<GroupResponse>)
}

/**
 * The groups a user belongs to, and whether the user is external to the network.
 */
data class UserGroupsResponse(
    val external: Boolean,
    @SerializedName("_embedded") val embedded: GroupsResponse.Embedded
)
