package com.vallelix.feature.conversations.list

import com.vallelix.ui.state.UiStateWithId
import com.vallelix.ui.state.UiStateWithIdDelegate
import com.vallelix.viewmodel.rx.OneShot

/**
 * hasMore tells whether older conversations remain on the server; startNewConversation carries
 * the active user's eid.
 */
data class ConversationsListState(
    val conversations: List<ConversationUiModel>,
    val isLoading: Boolean,
    val hasMore: Boolean,
    val startNewConversation: OneShot<String>
) : UiStateWithId by UiStateWithIdDelegate()
