/*
 * Gson shapes of a conversation and its last message as the server sends them; only the eid needs
 * a name annotation.
 */
package com.vallelix.module.data.model.api.response

import com.google.gson.annotations.SerializedName

/**
 * Times are ISO-8601 strings with their zone.
 */
data class ConversationResponse(
    @SerializedName("EID") val eid: String,
    val started: String,
    val lastUpdated: String,
    val numUnreadMessages: Int,
    val title: String?,
    val iconThumbnailUrl: String?,
    val participants: List<UserResponse>,
    val lastMessage: MessageResponse?
)

/**
 * createdAt is later parsed with ZonedDateTime.parse, so it needs a zone.
 */
data class MessageResponse(
    @SerializedName("EID") val eid: String,
    val body: String,
    val createdAt: String,
    val author: UserResponse?
)
