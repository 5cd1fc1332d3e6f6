/*
 * These tests show `AppDialogFragment` in a host activity and check its message, tag, button
 * callbacks and hidden negative button. They also check that a shown dialog is gone after the
 * activity is recreated. They then check that `GetImageContract` builds a get-content intent for
 * images and turns picker results into URIs.
 */
package com.vallelix.util

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.vallelix.SheetHostActivity
import com.vallelix.idleMain
import com.vallelix.util.contracts.GetImageContract
import com.vallelix.util.dialog.AppDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import java.net.URI

@RunWith(AndroidJUnit4::class)
class AppDialogFragmentAndImageContractTest {

    @Test
    fun appDialogShowsItsTextsAndCallsTheButtonCallbacks() {
        // The controller is kept so the activity can be recreated at the end.
        val controller = Robolectric.buildActivity(SheetHostActivity::class.java).setup()
        val host = controller.get()
        val calls = mutableListOf<String>()
        val fragment = AppDialogFragment(
            title = "Leave?",
            message = "Unsaved changes are lost.",
            positiveText = "Leave",
            negativeText = "Stay",
            positiveButtonClickListener = { calls += "positive" },
            negativeButtonClickListener = { calls += "negative" }
        )
        // `show` only schedules a transaction. Executing it and idling the main looper makes
        // `fragment.dialog` exist before it is read.
        fragment.show(host.supportFragmentManager)
        host.supportFragmentManager.executePendingTransactions()
        idleMain()

        val dialog = fragment.dialog as AlertDialog
        assertEquals("Unsaved changes are lost.", dialog.findViewById<TextView>(android.R.id.message)!!.text)
        assertEquals(fragment, host.supportFragmentManager.findFragmentByTag(AppDialogFragment.TAG))
        // The negative click should call its listener and dismiss the dialog.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idleMain()
        assertFalse(dialog.isShowing)

        // No negative text is given, and the negative button is expected not to be shown.
        val second = AppDialogFragment("Title", "Message", positiveText = "OK", positiveButtonClickListener = { calls += "positive" })
        second.show(host.supportFragmentManager)
        host.supportFragmentManager.executePendingTransactions()
        idleMain()
        val secondDialog = second.dialog as AlertDialog
        assertFalse(secondDialog.getButton(AlertDialog.BUTTON_NEGATIVE).isShown)
        secondDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleMain()

        // The order records the first dialog's negative click, then the second's positive click.
        assertEquals(listOf("negative", "positive"), calls)

        // After recreation no fragment with the tag exists, so this dialog is not restored and its
        // listener never runs.
        AppDialogFragment("Title", "Message", positiveText = "OK", positiveButtonClickListener = { calls += "lost" }).show(host.supportFragmentManager)
        host.supportFragmentManager.executePendingTransactions()
        val recreated = controller.recreate().get()
        idleMain()
        assertNull(recreated.supportFragmentManager.findFragmentByTag(AppDialogFragment.TAG))
    }

    @Test
    fun imageContractBuildsThePickerIntentAndParsesPicks() {
        val contract = GetImageContract()
        // `Input(true)` is expected to ask for multiple selection through the allow-multiple
        // extra.
        val intent = contract.createIntent(ApplicationProvider.getApplicationContext(), GetImageContract.Input(true))
        assertEquals(Intent.ACTION_GET_CONTENT, intent.action)
        assertEquals("image/*", intent.type)
        assertTrue(intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false))

        val single = Intent().setData(Uri.parse("content://media/images/1"))
        assertEquals(listOf(URI("content://media/images/1")), contract.parseResult(Activity.RESULT_OK, single))

        // When clip data is present its URIs are returned and `data` is ignored, so the result is
        // 2 and 3 but not 1.
        val several = Intent().apply {
            clipData = ClipData.newRawUri("", Uri.parse("content://media/images/2")).apply {
                addItem(ClipData.Item(Uri.parse("content://media/images/3")))
            }
            data = Uri.parse("content://media/images/1")
        }
        assertEquals(
            listOf(URI("content://media/images/2"), URI("content://media/images/3")),
            contract.parseResult(Activity.RESULT_OK, several)
        )

        // A cancelled result or a missing intent both give an empty list.
        assertEquals(emptyList<URI>(), contract.parseResult(Activity.RESULT_CANCELED, single))
        assertEquals(emptyList<URI>(), contract.parseResult(Activity.RESULT_OK, null))
    }
}
