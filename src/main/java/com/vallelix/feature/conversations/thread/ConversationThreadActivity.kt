/*
 * The screen's messages come from the repository's flow for the current conversation eid, while a
 * coroutine resolves that eid and fetches the messages into the repository. Opening by eid goes
 * straight to the fetch. Opening with user eids first searches for their conversation and creates
 * it on a 404. conversationEid links the two sides, and the Compose content switches to the
 * repository flow as soon as it is set.
 */
package com.vallelix.feature.conversations.thread

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.lifecycleScope
import com.vallelix.api.webservice.ConversationService
import com.vallelix.error.ErrorHandler
import com.vallelix.module.data.model.domain.ConversationMessageModel
import com.vallelix.module.data.model.domain.toModel
import com.vallelix.storage.repository.conversations.ConversationMessageRepository
import com.vallelix.ui.compose.theme.VallelixTheme
import com.vallelix.util.NetworkColorUtils
import com.vallelix.util.SharedStorageUtils
import dagger.android.AndroidInjection
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import nl.vallelix.alliancehealthcare.R
import retrofit2.HttpException
import javax.inject.Inject

/**
 * Shows a conversation's messages, newest at the bottom. Opened with users instead of a
 * conversation, it finds their conversation or starts one.
 */
class ConversationThreadActivity : AppCompatActivity() {

    @Inject
    lateinit var conversationService: ConversationService

    @Inject
    lateinit var conversationMessageRepository: ConversationMessageRepository

    @Inject
    lateinit var sharedStorageUtils: SharedStorageUtils

    /**
     * Null until loadMessages resolves the conversation, and the list stays empty while it is
     * null.
     */
    private val conversationEid = MutableStateFlow<String?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so the injected fields are set before anything in
        // the activity's creation can use them.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_conversation_thread)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        NetworkColorUtils.updateToolbarAndStatusBarColors(this, toolbar)
        // The up arrow only finishes this activity.
        toolbar.setNavigationOnClickListener { finish() }

        findViewById<ComposeView>(R.id.messages).setContent {
            VallelixTheme {
                val eid by conversationEid.collectAsState()
                // remember keyed on eid builds the repository flow once per eid and rebuilds it
                // only when the eid changes, not on each recomposition.
                val messagesFlow = remember(eid) {
                    eid?.let { conversationMessageRepository.getConversationMessagesFlow(it) } ?: flowOf(emptyList())
                }
                // Starts from an empty list until the flow emits.
                val messages by messagesFlow.collectAsState(emptyList())
                Messages(messages)
            }
        }
        // Launched after setContent, and its outcome reaches the screen only through
        // conversationEid and the repository.
        loadMessages()
    }

    /**
     * Runs in lifecycleScope, so it is cancelled when the activity is destroyed.
     */
    private fun loadMessages() = lifecycleScope.launch {
        try {
            val networkEid = sharedStorageUtils.networkEid!!
            // A given conversation eid wins. Without one the user eid list is used, and it is
            // empty if that extra is missing too.
            val eid = intent.getStringExtra(EXTRA_CONVERSATION_EID)
                ?: findOrStartConversation(networkEid, intent.getStringArrayListExtra(EXTRA_OTHER_USER_EIDS).orEmpty())
            // Set before the fetch, so the screen already shows the repository's flow for this eid
            // while the request runs.
            conversationEid.value = eid
            val messages = conversationService.getMessages(networkEid, eid).embedded.messages.map { it.toModel() }
            // The fetched messages are not handed to the UI directly; they reach the screen only
            // by being saved through the repository.
            conversationMessageRepository.saveConversationMessages(eid, messages)
        } catch (@Suppress("TooGenericExceptionCaught") exception: Exception) {
            // Any failure, including a search reply other than 404 and a missing network, goes to
            // ErrorHandler, and the screen keeps what it shows.
            ErrorHandler.handleError(this@ConversationThreadActivity, exception)
        }
    }

    private suspend fun findOrStartConversation(networkEid: String, otherUserEids: List<String>): String {
        // Adds the active user and drops duplicates. For example, others u2 and u1 with active
        // user u1 give u2, u1, which is sent as "u2,u1".
        val participants = (otherUserEids + sharedStorageUtils.userEid!!).distinct()
        val existing = conversationService.searchConversation(networkEid, participants.joinToString(","))
        // A successful search returns the existing conversation, and body()!! throws if the reply
        // has no body.
        if (existing.isSuccessful) return existing.body()!!.eid
        // Only a 404 means the conversation does not exist yet. Any other failure code is thrown
        // as HttpException.
        if (existing.code() != HTTP_NOT_FOUND) throw HttpException(existing)
        // Creates the conversation with the same participant list that was searched for.
        return conversationService.createConversation(networkEid, mapOf("participants" to participants)).eid
    }

    companion object {
        private const val EXTRA_CONVERSATION_EID = "EXTRA_CONVERSATION_EID"
        private const val EXTRA_OTHER_USER_EIDS = "EXTRA_OTHER_USER_EIDS"
        private const val HTTP_NOT_FOUND = 404

        fun getExistingConversationIntent(context: Context, conversationId: String): Intent =
            Intent(context, ConversationThreadActivity::class.java).putExtra(EXTRA_CONVERSATION_EID, conversationId)

        /**
         * The list is copied into an ArrayList because putStringArrayListExtra takes one.
         */
        fun getConversationWithUsersIntent(context: Context, otherUserEids: List<String>): Intent =
            Intent(context, ConversationThreadActivity::class.java)
                .putStringArrayListExtra(EXTRA_OTHER_USER_EIDS, ArrayList(otherUserEids))
    }
}

@Composable
private fun Messages(messages: List<ConversationMessageModel>) {
    // reverseLayout places the first list item at the bottom and starts the view scrolled there.
    LazyColumn(reverseLayout = true) {
        items(messages, key = { it.eid }) { message ->
            Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
                // A message without an author shows no name line.
                message.author?.let { Text(it.name.fullName, fontWeight = FontWeight.Bold) }
                Text(message.body)
                // Drops the zone and shows the ISO local date-time with a space for the T, so
                // yyyy-MM-ddTHH:mm becomes yyyy-MM-dd HH:mm.
                Text(message.createdAt.toLocalDateTime().toString().replace('T', ' '), color = Color.Gray)
            }
        }
    }
}
