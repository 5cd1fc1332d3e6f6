/*
 * Holds one conversation's timestamps, unread count, participants, optional last message and a
 * detail that is either one-to-one or group.
 */
package com.vallelix.module.data.model.domain

import java.time.ZonedDateTime

data class ConversationModel(
    val eid: String,
    val started: ZonedDateTime,
    val lastUpdated: ZonedDateTime,
    val numUnreadMessages: Int,
    val details: ConversationDetail,
    val isNewLocalConversation: Boolean = false,
    val participants: List<UserModel>,
    val lastMessage: ConversationMessageModel?
) {
    /**
     * Sealed, so a when over a detail covers just Single and Group; only Single carries the other
     * user's state.
     */
    sealed class ConversationDetail {
        data class Single(
            val otherUserEid: String,
            val otherUserDisplayName: String?,
            val otherUserStateModel: UserModel.UserState
        ) : ConversationDetail()

        data class Group(
            val title: String?,
            val iconThumbnailUrl: String?,
            val numParticipants: Int
        ) : ConversationDetail()
    }
}
