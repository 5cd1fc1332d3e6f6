/*
 * A Compose screen that only renders the given state and calls the given callbacks, so loading and
 * paging belong to the caller. ConversationRow draws one row with its title, its optional last
 * message and an unread badge.
 */
package com.vallelix.feature.conversations.list

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

/**
 * The conversations, newest first. Reaching the last one asks for older ones while more remain;
 * entering the screen gives the activity its configuration again.
 */
@Composable
fun ConversationsList(
    uiState: ConversationsListState,
    onConversationClick: (ConversationUiModel) -> Unit,
    onLoadMore: () -> Unit,
    onRefreshActivityConfiguration: () -> Unit
) {
    // Keyed on Unit, so it runs once each time the list enters composition and not on
    // recomposition.
    LaunchedEffect(Unit) { onRefreshActivityConfiguration() }
    LazyColumn(modifier = Modifier.testTag(CONVERSATIONS_LIST_TAG)) {
        // Rows are keyed by eid so Compose keeps each row's identity as pages and updates reorder
        // the list. The eids must be unique, because duplicate keys make LazyColumn throw.
        itemsIndexed(uiState.conversations, key = { _, conversation -> conversation.eid }) { index, conversation ->
            ConversationRow(conversation, onConversationClick)
            // Only the last row asks for more, once it is composed. It does not ask while a load
            // runs or after a load reported no more.
            if (index == uiState.conversations.lastIndex && uiState.hasMore && !uiState.isLoading) {
                // Keyed on the list size, so the request is not repeated on recomposition while
                // the row stays composed with the same count.
                LaunchedEffect(uiState.conversations.size) { onLoadMore() }
            }
        }
    }
}

@Composable
private fun ConversationRow(conversation: ConversationUiModel, onConversationClick: (ConversationUiModel) -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onConversationClick(conversation) }
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(conversation.title, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
            conversation.lastMessage?.let {
                Text(it, color = Color.Gray, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
        }
        // The badge shows only for a positive count, so zero shows nothing.
        if (conversation.unreadCount > 0) {
            Box(
                modifier = Modifier.background(MaterialTheme.colors.primary, CircleShape).padding(horizontal = 8.dp, vertical = 2.dp)
            ) {
                Text(conversation.unreadCount.toString(), color = MaterialTheme.colors.onPrimary)
            }
        }
    }
    // Each row ends with a divider, and the last row has one too.
    Divider()
}

/**
 * The tag is set on the LazyColumn so tests can find the list.
 */
const val CONVERSATIONS_LIST_TAG = "conversations"
