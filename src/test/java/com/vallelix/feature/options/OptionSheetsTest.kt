/*
 * Shows the option sheets and dialogs in SheetHostActivity and checks what each one reports and
 * whether it closes. The cover sheet reports to the host activity through its Listener interface.
 * The conversation and privacy sheets report through a listener set on the instance before it is
 * shown. show() runs the pending transaction and idles the main looper so the sheet's view exists
 * at once. click() idles again so a dismissal has settled before isShowing is read.
 */
package com.vallelix.feature.options

import android.view.View
import android.widget.RadioGroup
import androidx.fragment.app.DialogFragment
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.vallelix.SheetHostActivity
import com.vallelix.feature.options.ConversationOptionsFragment.ConversationOptionListener.Action
import com.vallelix.feature.options.HeaderOptionsFragment.Listener.CoverOption
import com.vallelix.idleMain
import com.vallelix.usecase.model.notification.NotificationSettings.PrivacyLevel
import nl.vallelix.alliancehealthcare.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

@RunWith(AndroidJUnit4::class)
class OptionSheetsTest {

    /**
     * JUnit creates a new test instance for each test method, so each test gets its own host with
     * an empty coverOptions list.
     */
    private val host = Robolectric.buildActivity(SheetHostActivity::class.java).setup().get()

    private fun <T : DialogFragment> show(sheet: T): T {
        sheet.show(host.supportFragmentManager, "sheet")
        host.supportFragmentManager.executePendingTransactions()
        idleMain()
        return sheet
    }

    private fun DialogFragment.click(id: Int) {
        requireView().findViewById<View>(id).performClick()
        idleMain()
    }

    /**
     * Also false when the sheet has no dialog, so a dismissed sheet reads as not showing.
     */
    private val DialogFragment.isShowing get() = dialog?.isShowing == true

    @Test
    fun coverSheetReportsEachOptionToTheHostAndCloses() {
        listOf(
            R.id.takePhotoOption to CoverOption.CAMERA,
            R.id.pickFromGalleryOption to CoverOption.GALLERY,
            R.id.removeCoverOption to CoverOption.DELETE
        ).forEach { (id, option) ->
            val sheet = show(HeaderOptionsFragment.newInstance())
            // Each option gets a fresh sheet, because the previous one closed itself after
            // reporting.
            sheet.click(id)
            assertEquals(option, host.coverOptions.last())
            assertFalse(sheet.isShowing)
        }
    }

    @Test
    fun coverSheetHidesRemoveWhenDisabled() {
        val sheet = show(HeaderOptionsFragment.newInstance(deleteEnabled = false))
        // GONE removes the remove row from the layout instead of only disabling it, while the
        // other options stay visible.
        assertEquals(View.GONE, sheet.requireView().findViewById<View>(R.id.removeCoverOption).visibility)
        assertEquals(View.VISIBLE, sheet.requireView().findViewById<View>(R.id.takePhotoOption).visibility)
    }

    @Test
    fun conversationSheetOffersProfileOneOnOneAndSettingsInGroups() {
        val actions = mutableListOf<Action>()
        val oneOnOne = show(ConversationOptionsFragment.newInstance(true).apply { setListener { actions += it } })
        // A one-on-one sheet hides the settings item, and a group sheet hides the profile item.
        assertEquals(View.GONE, oneOnOne.requireView().findViewById<View>(R.id.conversationOptionSettings).visibility)
        oneOnOne.click(R.id.conversationOptionUserProfile)
        assertFalse(oneOnOne.isShowing)

        val group = show(ConversationOptionsFragment.newInstance(false).apply { setListener { actions += it } })
        assertEquals(View.GONE, group.requireView().findViewById<View>(R.id.conversationOptionUserProfile).visibility)
        group.click(R.id.conversationOptionSettings)
        // Leave needs a third sheet because the settings click closed the second one.
        show(ConversationOptionsFragment.newInstance(false).apply { setListener { actions += it } })
            .click(R.id.conversationOptionLeave)

        assertEquals(listOf(Action.VIEW_PROFILE, Action.SETTINGS, Action.LEAVE), actions)
    }

    @Test
    fun privacySheetPreselectsTheLevelAndReportsAnotherPick() {
        val picked = mutableListOf<PrivacyLevel>()
        val sheet = show(PrivacyOptionsFragment.newInstance(PrivacyLevel.SHOW_AUTHOR).apply { setListener { picked += it } })
        val group = sheet.requireView().findViewById<RadioGroup>(R.id.privacy_level_group)
        // SHOW_AUTHOR preselects the medium button, and preselecting does not call the listener.
        assertEquals(R.id.privacy_level_medium, group.checkedRadioButtonId)
        assertTrue(picked.isEmpty())

        sheet.click(R.id.privacy_level_high)

        // The high button maps to SHOW_NOTHING, is reported once, and closes the sheet.
        assertEquals(listOf(PrivacyLevel.SHOW_NOTHING), picked)
        assertFalse(sheet.isShowing)
    }

    @Test
    fun privacySheetMapsTheOtherLevels() {
        listOf(
            PrivacyLevel.SHOW_NOTHING to R.id.privacy_level_high,
            PrivacyLevel.SHOW_ALL to R.id.privacy_level_low
        ).forEach { (level, id) ->
            val sheet = show(PrivacyOptionsFragment.newInstance(level))
            assertEquals(id, sheet.requireView().findViewById<RadioGroup>(R.id.privacy_level_group).checkedRadioButtonId)
            // Each sheet is dismissed before the next one is shown under the same tag.
            sheet.dismiss()
        }
    }
}
