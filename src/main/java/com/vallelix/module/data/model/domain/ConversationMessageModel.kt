/*
 * Maps conversation and message responses to models, parsing their time strings with
 * ZonedDateTime, which throws for a string without a zone.
 */
package com.vallelix.module.data.model.domain

import com.vallelix.module.data.model.api.response.ConversationResponse
import com.vallelix.module.data.model.api.response.MessageResponse
import java.time.ZonedDateTime

data class ConversationMessageModel(
    val eid: String,
    val body: String,
    val createdAt: ZonedDateTime,
    val author: UserModel?
)

fun MessageResponse.toModel() = ConversationMessageModel(eid, body, ZonedDateTime.parse(createdAt), author?.toModel())

/**
 * An untitled conversation between the active user and one other user is a one-on-one; any
 * other is a group.
 */
fun ConversationResponse.toModel(activeUserEid: String?): ConversationModel {
    val participants = participants.map { it.toModel() }
    /**
     * A null activeUserEid removes nobody.
     */
    val others = participants.filter { it.eid != activeUserEid }
    /**
     * Example: an untitled conversation of the active user and one other becomes Single. With
     * three participants it becomes a Group whose count is 3, because the count includes the
     * active user.
     */
    val details = others.singleOrNull()?.takeIf { title == null }
        ?.let { ConversationModel.ConversationDetail.Single(it.eid, it.name.fullName, it.state) }
        ?: ConversationModel.ConversationDetail.Group(title, iconThumbnailUrl, participants.size)
    return ConversationModel(
        eid = eid,
        started = ZonedDateTime.parse(started),
        lastUpdated = ZonedDateTime.parse(lastUpdated),
        numUnreadMessages = numUnreadMessages,
        details = details,
        participants = participants,
        lastMessage = lastMessage?.toModel()
    )
}
