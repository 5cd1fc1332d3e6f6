/*
 * Maps a domain conversation to the flat fields that a list row shows.
 */
package com.vallelix.feature.conversations.list

import com.vallelix.module.data.model.domain.ConversationModel

data class ConversationUiModel(
    val eid: String,
    val title: String,
    val lastMessage: String?,
    val unreadCount: Int,
    val isNewLocalConversation: Boolean,
    val otherUserEid: String?
)

/**
 * A one-on-one shows the other user's name; a group its title, or its participants' names.
 */
fun ConversationModel.toUiModel(): ConversationUiModel {
    /**
     * The when yields null when the one-on-one name or the group title is missing, and only then
     * are the participants' full names joined with ", ". For example, participants A and B give
     * "A, B".
     */
    val title = when (val details = details) {
        is ConversationModel.ConversationDetail.Single -> details.otherUserDisplayName
        is ConversationModel.ConversationDetail.Group -> details.title
    } ?: participants.joinToString { it.name.fullName }
    /**
     * otherUserEid is set only for one-on-ones and is null for groups. lastMessage is null when
     * the conversation has no last message.
     */
    return ConversationUiModel(
        eid = eid,
        title = title,
        lastMessage = lastMessage?.body,
        unreadCount = numUnreadMessages,
        isNewLocalConversation = isNewLocalConversation,
        otherUserEid = (details as? ConversationModel.ConversationDetail.Single)?.otherUserEid
    )
}
