/*
 * Checks the conversation thread screen against the stub server, which the rule starts before each
 * test after storing a signed-in session. One test opens an existing conversation by its key.
 * Another opens conversations by participant list and watches how many conversations the server
 * holds. A third races two threads writing into the message repository. Tests that launch the
 * activity poll with waitFor, because stub answers arrive on other threads, so their assertions
 * come only after the polled condition holds.
 */
package com.vallelix.feature.conversations

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.vallelix.StubServerRule
import com.vallelix.feature.conversations.thread.ConversationThreadActivity
import com.vallelix.module.data.model.domain.ConversationMessageModel
import com.vallelix.storage.repository.conversations.ConversationMessageRepository
import com.vallelix.waitFor
import java.time.ZonedDateTime
import java.util.concurrent.CountDownLatch
import kotlin.concurrent.thread
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class ConversationThreadActivityTest {

    @get:Rule
    val stub = StubServerRule()

    @get:Rule
    val compose = createEmptyComposeRule()

    private val context get() = ApplicationProvider.getApplicationContext<android.content.Context>()

    /**
     * Returns false instead of failing when no node shows the text, so it can serve as a waitFor
     * condition that is retried until it turns true.
     */
    private fun shows(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun showsTheConversationsMessages() {
        stub.server.data.postMessage("conversation-7", "user-1", "See you at nine")
        ActivityScenario.launch<ConversationThreadActivity>(
            ConversationThreadActivity.getExistingConversationIntent(context, "conversation-7")
        )
        waitFor { shows("See you at nine") }
        // assertCountEquals(1) fails on zero matches and on duplicates, so the title must appear
        // exactly once on the screen.
        compose.onAllNodesWithText("Message 7").assertCountEquals(1)
    }

    @Test
    fun usersWithAConversationGetThatOneAndOthersANewOne() {
        ActivityScenario.launch<ConversationThreadActivity>(
            ConversationThreadActivity.getConversationWithUsersIntent(context, listOf("user-2"))
        )
        waitFor { shows("Message 1") }
        // The server still holds its starting 22 conversations, so opening the screen for user-2
        // reused a conversation instead of creating one.
        assertEquals(22, stub.server.data.conversations.size)

        ActivityScenario.launch<ConversationThreadActivity>(
            ConversationThreadActivity.getConversationWithUsersIntent(context, listOf("user-3", "user-5"))
        )
        // The pair user-3 and user-5 has no conversation yet, so the server creates one and the
        // count rises from 22 to 23.
        waitFor { stub.server.data.conversations.size == 23 }
        // The new conversation lists the picked users in the order given, followed by user-1.
        assertEquals(listOf("user-3", "user-5", "user-1"), stub.server.data.conversations.last().participantEids)
    }

    @Test
    fun messagesAddedFromTwoThreadsAtOnceAreAllKept() {
        val repository = ConversationMessageRepository()
        val now = ZonedDateTime.now()
        // Each of the 1000 rounds uses a fresh conversation key, so a write lost in any round
        // shows up as a short count in that round.
        repeat(1000) { round ->
            val start = CountDownLatch(1)
            val adders = (0..1).map { batch ->
                thread {
                    // Both threads block on the latch until countDown, so their adds start as
                    // close together as possible.
                    start.await()
                    repository.addConversationMessages("c-$round", (0 until 20).map { ConversationMessageModel("m-$batch-$it", "", now, null) })
                }
            }
            start.countDown()
            adders.forEach { it.join() }
            // Two batches of 20 distinct ids must give 40 messages; a smaller count means one
            // thread's write replaced the other's.
            assertEquals(40, runBlocking { repository.getConversationMessagesFlow("c-$round").first() }.size)
        }
    }
}
