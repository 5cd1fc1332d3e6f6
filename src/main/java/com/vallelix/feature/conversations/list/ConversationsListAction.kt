/*
 * The requests the conversation list sends to its interactor, each one posted by one view model
 * method.
 */
package com.vallelix.feature.conversations.list

import java.time.ZonedDateTime

sealed class ConversationsListAction {
    /**
     * The newest page, or the page updated before the given time.
     */
    data class LoadConversations(val before: ZonedDateTime?) : ConversationsListAction()
    /**
     * Loads the page older than the oldest conversation held.
     */
    object LoadPreviousConversations : ConversationsListAction()
    /**
     * Loads the conversations updated after the newest one held.
     */
    object LoadNewConversations : ConversationsListAction()
    object StartNewConversation : ConversationsListAction()
    object SubscribeToEmitter : ConversationsListAction()
    object UnsubscribeFromEmitter : ConversationsListAction()
    /**
     * Pause and resume decide whether a pushed update is loaded at once or held until resume.
     */
    object PauseEmitter : ConversationsListAction()
    object ResumeEmitter : ConversationsListAction()
}
