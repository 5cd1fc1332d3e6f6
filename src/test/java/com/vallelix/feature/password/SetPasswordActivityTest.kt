/*
 * Drives the set-password screen through Robolectric against the stub server held by the rule.
 * Each test builds the activity lazily from a start intent that carries the stub's network eid,
 * types into both fields, and then triggers the toolbar's done item or the back key. It then
 * checks the strength label, the done item's enabled state, toasts, the stub's stored passwords
 * and the activity's result. The helpers idle the main looper after each UI action so that posted
 * work settles before assertions run. waitFor covers work that finishes later, such as the server
 * call.
 */
package com.vallelix.feature.password

import android.app.Activity
import android.content.Context
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.vallelix.StubServerRule
import com.vallelix.idleMain
import com.vallelix.util.SharedStorageUtils
import com.vallelix.waitFor
import nl.vallelix.alliancehealthcare.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(AndroidJUnit4::class)
class SetPasswordActivityTest {

    @get:Rule
    val stub = StubServerRule()

    /**
     * Lazy so that the rule has started the stub server before the intent reads its network eid.
     * The first helper or assertion that touches the activity creates it, once per test.
     */
    private val activity by lazy {
        val intent = SetPasswordActivity.getStartIntent(ApplicationProvider.getApplicationContext(), stub.server.data.networkEid)
        Robolectric.buildActivity(SetPasswordActivity::class.java, intent).setup().get()
    }

    /**
     * Sets both fields and then idles the main looper, so the text watchers have updated the
     * strength label and the done item before the caller reads them.
     */
    private fun type(password: String, confirm: String) {
        activity.findViewById<EditText>(R.id.password_edit_text).setText(password)
        activity.findViewById<EditText>(R.id.confirm_password_edit_text).setText(confirm)
        idleMain()
    }

    private val doneItem get() = activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.actionDone)

    private fun pressDone() {
        // Calls onOptionsItemSelected directly instead of dispatching through the menu, so the
        // handler runs even when the item is disabled, as in the mismatch test.
        activity.onOptionsItemSelected(doneItem)
        idleMain()
    }

    private val label get() = activity.findViewById<TextView>(R.id.password_quality_label).text.toString()

    @Test
    fun setsTheTypedPasswordOnTheServerAndReturnsTheNetwork() {
        assertEquals(activity.getString(R.string.PASSWORD_SET_TITLE), activity.findViewById<Toolbar>(R.id.toolbar).title)
        type("Summer2026!", "Summer2026!")
        assertEquals(activity.getString(R.string.PASSWORD_STRENGTH_TITLE_STRONG), label)
        assertTrue(doneItem.isEnabled)

        pressDone()
        // Saving completes asynchronously, so the test polls until the activity finishes before it
        // reads the stub's stored password and the result.
        waitFor { activity.isFinishing }

        assertEquals("Summer2026!", stub.server.data.passwords[stub.server.data.networkEid])
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(stub.server.data.networkEid, shadowOf(activity).resultIntent.getStringExtra("NETWORK_EID"))
    }

    @Test
    fun strengthFeedbackAndDoneFollowTheRules() {
        // Walks the rules step by step: empty, three characters, eight letters only, then eight
        // characters with a digit. Done stays disabled until the password rates at least weak and
        // the confirmation matches.
        type("", "")
        assertEquals(activity.getString(R.string.PASSWORD_STRENGTH_TITLE_EMPTY), label)
        assertFalse(doneItem.isEnabled)

        type("abc", "abc")
        assertEquals(activity.getString(R.string.PASSWORD_STRENGTH_TITLE_TOO_SHORT), label)
        assertFalse(doneItem.isEnabled)

        type("abcdefgh", "abcdefgh")
        assertEquals(activity.getString(R.string.PASSWORD_STRENGTH_TITLE_VERY_WEAK), label)
        assertFalse(doneItem.isEnabled)

        // Only the confirmation differs from the next step, so the weak rating alone does not
        // enable done; the match does.
        type("abcdefg1", "")
        assertEquals(activity.getString(R.string.PASSWORD_STRENGTH_TITLE_WEAK), label)
        assertFalse(doneItem.isEnabled)

        type("abcdefg1", "abcdefg1")
        assertTrue(doneItem.isEnabled)
    }

    @Test
    fun mismatchShowsAToastAndSendsNothing() {
        type("Summer2026!", "Winter2026!")
        pressDone()

        // The mismatch is caught on the device: the toast is already there without waiting, and
        // the stub's password map stays empty.
        assertEquals(activity.getString(R.string.PASSWORD_SET_ERROR_DESCRIPTION), ShadowToast.getTextOfLatestToast())
        assertTrue(stub.server.data.passwords.isEmpty())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun refusalByTheServerKeepsTheScreenAndTellsTheUser() {
        // Replaces the network eid kept in shared preferences with one the stub does not know, so
        // the save is refused even though the start intent still carries the real eid. commit
        // writes synchronously, before type() creates the lazy activity.
        ApplicationProvider.getApplicationContext<Context>()
            .getSharedPreferences(SharedStorageUtils.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
            .putString(SharedStorageUtils.NETWORK_EID, "unknown-network").commit()
        type("Summer2026!", "Summer2026!")
        pressDone()

        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(activity.getString(R.string.ERROR_SERVER), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun backAsksBeforeLeavingAndLeavingCancels() {
        // Back does not leave at once but shows a confirmation dialog; its negative button is the
        // one that leaves, finishing with RESULT_CANCELED.
        activity.onBackPressed()
        idleMain()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertFalse(activity.isFinishing)

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idleMain()

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }
}
