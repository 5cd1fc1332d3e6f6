/*
 * The results the conversation list interactor emits and the view model reduces into state.
 */
package com.vallelix.feature.conversations.list

import com.vallelix.module.data.model.domain.ConversationModel

sealed class ConversationsListResult {
    object LoadingStarted : ConversationsListResult()
    data class LoadingFinished(val hasMore: Boolean) : ConversationsListResult()
    object LoadingFailed : ConversationsListResult()
    /**
     * Always holds the whole held list, not just the new page.
     */
    data class ConversationsLoaded(val conversations: List<ConversationModel>) : ConversationsListResult()
    data class StartNewConversation(val userEid: String) : ConversationsListResult()
}
