/*
 * Drives MainActivity's Compose conversations list against the stub server. The RuleChain makes
 * the stub rule the outer rule. The server is therefore running and the session stored before the
 * compose rule launches the activity, and the server shuts down only after the activity is gone.
 * Tests cover the toolbar, FAB and start destination, and back presses forwarded through
 * FragmentBridgeViewModel. They also cover opening a thread from a row, paging older conversations
 * at the end of the list, and the FAB's user-picker round trip. The last test checks that pushed
 * messages refresh the list only while it is resumed.
 */
package com.vallelix.feature.conversations

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.vallelix.StubServerRule
import com.vallelix.idleMain
import com.vallelix.feature.conversations.list.CONVERSATIONS_LIST_TAG
import com.vallelix.feature.conversations.list.ConversationsListFragment
import com.vallelix.feature.conversations.thread.ConversationThreadActivity
import com.vallelix.ui.activities.MainActivity
import com.vallelix.ui.activities.SelectUsersActivity
import com.vallelix.ui.fragments.tasks.CreateTaskFragmentArgs
import com.vallelix.ui.fragments.tasks.TaskOperation
import com.vallelix.viewmodel.FragmentBridgeViewModel
import com.vallelix.waitFor
import nl.vallelix.alliancehealthcare.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class ConversationsListTest {

    private val stub = StubServerRule()
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(stub).around(compose)

    private fun shows(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /** A conversation that moves to the top lands above the rows in view, as in any list kept by key. */
    private fun showsOnTop(text: String): Boolean {
        // The moved row can sit above the rows in view, where fetchSemanticsNodes would not find
        // it, so the list is scrolled to index 0 first.
        compose.onNodeWithTag(CONVERSATIONS_LIST_TAG).performScrollToIndex(0)
        return shows(text)
    }

    /**
     * Runs block on the activity through the scenario and returns what block produced. The
     * unchecked cast relies on onActivity running block before it returns, so result is already
     * set when it is read.
     */
    private fun <T> onActivity(block: (MainActivity) -> T): T {
        var result: T? = null
        compose.activityRule.scenario.onActivity { result = block(it) }
        @Suppress("UNCHECKED_CAST")
        return result as T
    }

    @Test
    fun startShowsTheConversationsScreenAndForwardsOverriddenBackPresses() {
        waitFor { shows("Bram Jansen") }
        onActivity { activity ->
            assertEquals(activity.getString(R.string.MENU_ITEM_PRIVATE_MESSAGES), activity.findViewById<Toolbar>(R.id.toolbar).title)
            val fab = activity.findViewById<ExtendedFloatingActionButton>(R.id.fab)
            assertEquals(View.VISIBLE, fab.visibility)
            assertEquals(activity.getString(R.string.CONVERSATION_NEW), fab.text.toString())
            val navHost = activity.supportFragmentManager.findFragmentById(R.id.navHostFragmentContainer) as NavHostFragment
            assertEquals(R.id.conversationListScreen, navHost.navController.currentDestination!!.id)

            // Built with the activity as owner and the activity's own factory, so the test gets
            // the instance held in the activity's ViewModelStore, not a new one.
            val bridge = ViewModelProvider(activity, activity.viewModelsFactory)[FragmentBridgeViewModel::class.java]
            val backPresses = mutableListOf<Int?>()
            bridge.observeActivityCalls(activity) { backPresses += it.onBackPressed[it] }
            // With the override set for conversationListScreen, a back press is reported to the
            // observer instead of closing the screen.
            bridge.overrideBackPress(R.id.conversationListScreen, true)
            @Suppress("DEPRECATION")
            activity.onBackPressed()

            // Exactly one back press was forwarded, carrying the list destination id, and the
            // activity kept running.
            assertEquals(listOf<Int?>(R.id.conversationListScreen), backPresses)
            assertFalse(activity.isFinishing)
        }
    }

    @Test
    fun listsConversationsFromTheServerAndLoadsOlderOnesAtTheEnd() {
        waitFor { shows("Bram Jansen") }
        compose.onNodeWithText("Message 1").assertExists()
        compose.onNodeWithText("Team 5").assertExists()
        compose.onNodeWithText("Bram Jansen").performClick()
        onActivity { activity ->
            val thread = shadowOf(activity).nextStartedActivity
            assertEquals(ConversationThreadActivity::class.java.name, thread.component!!.className)
            // The row click starts the thread screen with the conversation key under
            // EXTRA_CONVERSATION_EID.
            assertEquals("conversation-1", thread.getStringExtra("EXTRA_CONVERSATION_EID"))
        }

        // Scrolling to index 19 reaches the end of the rows loaded so far, which should make the
        // list load older conversations. The wait then needs the stub to still hold its 22
        // conversations and the row "Team 20" to be shown.
        compose.onNodeWithTag(CONVERSATIONS_LIST_TAG).performScrollToIndex(19)
        waitFor { stub.server.data.conversations.size == 22 && shows("Team 20") }
        // The scroll is repeated on each retry so it follows the list as more rows arrive, until
        // index 21, the 22nd row, shows "Team 22".
        waitFor {
            compose.onNodeWithTag(CONVERSATIONS_LIST_TAG).performScrollToIndex(21)
            shows("Team 22")
        }
    }

    @Test
    fun fabPicksOnlineParticipantsAndOpensTheirThread() {
        waitFor { shows("Bram Jansen") }
        onActivity { it.findViewById<View>(R.id.fab).performClick() }
        // The picker starts after an asynchronous step. peekNextStartedActivity is polled because
        // it leaves the intent in place for nextStartedActivity to take below.
        waitFor { onActivity { shadowOf(it).peekNextStartedActivity() } != null }

        onActivity { activity ->
            val picker = shadowOf(activity).nextStartedActivity
            assertEquals(SelectUsersActivity::class.java.name, picker.component!!.className)
            // The picker is limited to online users and gets the signed-in user's id taken from
            // the stub.
            assertTrue(picker.getBooleanExtra("EXTRA_ONLINE_ONLY", false))
            assertEquals(stub.server.data.activeUserEid, picker.getStringExtra("EXTRA_USER_EID"))

            // Returning the picker's result by hand makes the list start a thread with the two
            // picked ids, in the order they were given.
            shadowOf(activity).receiveResult(
                picker, Activity.RESULT_OK, Intent().putStringArrayListExtra("SELECTED_USERS_EIDS", arrayListOf("user-2", "user-4"))
            )
            val thread = shadowOf(activity).nextStartedActivity
            assertEquals(ConversationThreadActivity::class.java.name, thread.component!!.className)
            assertEquals(listOf("user-2", "user-4"), thread.getStringArrayListExtra("EXTRA_OTHER_USER_EIDS"))
            val navHost = activity.supportFragmentManager.findFragmentById(R.id.navHostFragmentContainer) as NavHostFragment
            // Leaving the list for the create-task screen sets up the back press below.
            navHost.navController.navigate(R.id.createTaskScreen, CreateTaskFragmentArgs(TaskOperation.Create).toBundle())
        }
        idleMain()
        @Suppress("DEPRECATION")
        onActivity { it.onBackPressed() }
        waitFor { shows("Bram Jansen") }
        // Going back to the list must not start any activity; peekNextStartedActivity is null when
        // no started intent is queued.
        assertNull(onActivity { shadowOf(it).peekNextStartedActivity() })
    }

    @Test
    fun aPushRefreshesTheResumedListAndWaitsWhilePaused() {
        // The conversation socket must be open before posting, or the new message could not reach
        // the list as a push.
        waitFor { shows("Team 5") && stub.server.data.conversationSockets.isNotEmpty() }

        stub.server.data.postMessage("conversation-5", "user-3", "Fresh news")
        waitFor { showsOnTop("Fresh news") }

        // STARTED is below RESUMED, so the activity is paused while the second message is pushed.
        compose.activityRule.scenario.moveToState(Lifecycle.State.STARTED)
        stub.server.data.postMessage("conversation-6", "user-3", "While away")
        // The half second gives the push time to arrive, and idling runs anything it posted to the
        // main thread before the state is read.
        Thread.sleep(500)
        idleMain()
        val list = onActivity { activity ->
            val navHost = activity.supportFragmentManager.findFragmentById(R.id.navHostFragmentContainer) as NavHostFragment
            (navHost.childFragmentManager.primaryNavigationFragment as ConversationsListFragment).viewModel
        }
        // The first conversation is still the earlier one, so the paused list did not apply the
        // second push.
        assertEquals("Fresh news", list.observeUiState().value!!.conversations.first().lastMessage)

        compose.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
        // Once resumed, the held update must reach the top of the list.
        waitFor { showsOnTop("While away") }
    }
}
