/*
 * Drives SelectUsersActivity with intents from its newIntent factory. Each test waits until the
 * user list has an adapter filled from the stub server, selects rows, and reads back the eids the
 * activity returns in SELECTED_USERS_EIDS.
 */
package com.vallelix.ui.activities

import android.app.Activity
import android.widget.ListView
import androidx.appcompat.widget.Toolbar
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.vallelix.StubServerRule
import com.vallelix.idleMain
import com.vallelix.waitFor
import nl.vallelix.alliancehealthcare.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class SelectUsersActivityTest {

    @get:Rule
    val stub = StubServerRule()

    /**
     * Returns the activity with its list. The wait is needed because the adapter is set only once
     * the users have loaded.
     */
    private fun launch(intent: android.content.Intent): Pair<SelectUsersActivity, ListView> {
        val activity = Robolectric.buildActivity(SelectUsersActivity::class.java, intent).setup().get()
        val list = activity.findViewById<ListView>(R.id.usersList)
        waitFor { list.adapter != null }
        return activity to list
    }

    /**
     * Treats each adapter item as a display-name string.
     */
    private fun ListView.names() = (0 until adapter.count).map { adapter.getItem(it) as String }

    @Test
    fun onlineOnlyMultipleSelectionLeavesOutTheActiveUserAndReturnsThePicked() {
        val (activity, list) = launch(
            SelectUsersActivity.newIntent(ApplicationProvider.getApplicationContext(), "Participants", userEid = "user-1", onlineOnly = true)
        )
        // With user-1 as the active user and onlineOnly set, only two users are listed. Their eids
        // come back in the order of the checked rows.
        assertEquals(listOf("Bram Jansen", "Dewi Smit"), list.names())

        list.setItemChecked(0, true)
        list.setItemChecked(1, true)
        activity.onOptionsItemSelected(activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.actionDone))

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(listOf("user-2", "user-4"), shadowOf(activity).resultIntent.getStringArrayListExtra("SELECTED_USERS_EIDS"))
    }

    @Test
    fun singleSelectionReturnsTheTappedUser() {
        val (activity, list) = launch(
            SelectUsersActivity.newIntent(ApplicationProvider.getApplicationContext(), "Assign to", isMultipleSelection = false)
        )
        // With neither the active user nor onlineOnly given, all five stub users are listed, and
        // position 2 maps to user-3.
        assertEquals(5, list.adapter.count)

        // In single selection a tap alone sets the result, without the done item; idleMain lets
        // the click handler run.
        shadowOf(list).performItemClick(2)
        idleMain()

        assertEquals(listOf("user-3"), shadowOf(activity).resultIntent.getStringArrayListExtra("SELECTED_USERS_EIDS"))
    }
}
