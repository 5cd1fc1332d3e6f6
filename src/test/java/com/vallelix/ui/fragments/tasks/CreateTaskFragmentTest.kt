/*
 * Runs the create-task screen inside MainActivity's navigation host against the stub server. It
 * covers creating, editing and duplicating tasks, along with recipients, due dates, tags and
 * attachments. Each test navigates to the screen with a TaskOperation argument and fills views
 * found on the activity. It answers the activities the screen starts, such as the group, user and
 * tag pickers, the camera and the content pickers, by feeding results back through Robolectric,
 * and then sends with the toolbar item. send() catches the RESULT_TASK_OPERATION fragment result
 * as the screen returns to the conversation list. The stub's task and upload maps then show what
 * reached the server.
 */
package com.vallelix.ui.fragments.tasks

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.view.WindowManagerGlobal
import android.widget.Button
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.vallelix.SheetHostActivity
import com.vallelix.StubServerRule
import com.vallelix.feature.groupselection.GroupSelectionActivity
import com.vallelix.feature.groupselection.GroupSelectionActivity.SelectedRecipientExtra
import com.vallelix.feature.tasks.tags.SelectTagsActivity
import com.vallelix.idleMain
import com.vallelix.module.data.model.domain.GroupType
import com.vallelix.ui.activities.MainActivity
import com.vallelix.ui.activities.SelectUsersActivity
import com.vallelix.waitFor
import nl.vallelix.alliancehealthcare.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.io.ByteArrayInputStream
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId

@RunWith(AndroidJUnit4::class)
class CreateTaskFragmentTest {

    @get:Rule
    val stub = StubServerRule()

    /**
     * Lazy so that the stub is running before MainActivity is set up; the first use of navHost or
     * a view triggers it.
     */
    private val activity: MainActivity by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().get() }
    private val navHost get() = activity.supportFragmentManager.findFragmentById(R.id.navHostFragmentContainer) as NavHostFragment
    private val data get() = stub.server.data

    /**
     * Navigates with the operation packed by the generated args class, then idles so that the
     * fragment is created and its views are attached to the activity.
     */
    private fun open(operation: TaskOperation) {
        navHost.navController.navigate(R.id.createTaskScreen, CreateTaskFragmentArgs(operation).toBundle())
        idleMain()
    }

    /**
     * Looks views up on the whole activity, so each id used must be unique among what is on
     * screen.
     */
    private fun <T : View> view(id: Int): T = activity.findViewById(id)
    private fun text(id: Int) = view<TextView>(id).text.toString()
    private fun sendItem() = view<Toolbar>(R.id.toolbar).menu.findItem(R.id.createTask)

    /**
     * Registers the listener on the nav host's child fragment manager before clicking, so a result
     * set as the screen closes is caught. waitFor covers the asynchronous server call, and the
     * destination check confirms the screen popped back to the conversation list.
     */
    private fun send(): Bundle {
        var result: Bundle? = null
        navHost.childFragmentManager.setFragmentResultListener("RESULT_TASK_OPERATION", activity) { _, bundle -> result = bundle }
        shadowOf(activity).clickMenuItem(R.id.createTask)
        waitFor { result != null }
        assertEquals(R.id.conversationListScreen, navHost.navController.currentDestination!!.id)
        return result!!
    }

    /**
     * Peeking waits without consuming the start. nextStartedActivity then removes it, so the next
     * call sees the following start.
     */
    private fun nextStarted(activityClass: Class<*>? = null): Intent {
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        return shadowOf(activity).nextStartedActivity.also { if (activityClass != null) assertEquals(activityClass.name, it.component?.className) }
    }

    /**
     * The month argument is one-based and is converted to the zero-based month of
     * DatePickerDialog. Confirming the date opens a time picker, so both dialogs are confirmed in
     * turn.
     */
    private fun pickDueDate(year: Int, month: Int, day: Int, hour: Int, minute: Int) {
        view<View>(R.id.dueDateClickArea).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(year, month - 1, day) }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleMain()
        (ShadowDialog.getLatestDialog() as TimePickerDialog).apply { updateTime(hour, minute) }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleMain()
    }

    /** Taps an item of the attach button's popup menu, which shows in a window of its own. */
    private fun attach(item: String) {
        view<View>(R.id.attachImageButton).performClick()
        idleMain()
        // The popup sits outside the activity's hierarchy, so every root view that
        // WindowManagerGlobal holds is searched for the first ListView.
        val windows = WindowManagerGlobal.getInstance().let { global -> global.viewRootNames.map { global.getRootView(it) } }
        val list = windows.firstNotNullOf { findList(it) }
        // Items are matched by their text, so a label that is not in the menu makes first throw.
        val position = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == item }
        list.performItemClick(null, position, 0)
    }

    /**
     * Depth-first search that returns the first ListView found under the view.
     */
    private fun findList(view: View): ListView? = when (view) {
        is ListView -> view
        is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findList(view.getChildAt(it)) }
        else -> null
    }

    /**
     * Registers a stream of zero bytes under a content uri. Its length is the upload size the stub
     * records: 8 by default.
     */
    private fun content(name: String, size: Int = 8): Uri = Uri.parse("content://picker.test/$name").also {
        shadowOf(activity.contentResolver).registerInputStream(it, ByteArrayInputStream(ByteArray(size)))
    }

    private fun RecyclerView.count() = adapter?.itemCount ?: 0

    @Test
    fun createsATaskForAGroupWithADueDate() {
        open(TaskOperation.Create)
        // The screen starts with the active user as recipient, and send stays disabled until a
        // task name is typed.
        waitFor { text(R.id.txtRecipientName) == "Anna de Vries" }
        assertFalse(sendItem().isEnabled)
        view<TextView>(R.id.inputTaskName).text = "Restock the cupboard"
        view<TextView>(R.id.inputDescription).text = "Gloves and masks"
        assertTrue(sendItem().isEnabled)

        // Picks a date and clears it again, which must bring the date click area back before the
        // final date is picked.
        pickDueDate(2031, 3, 5, 9, 0)
        view<View>(R.id.btnClearDueDate).performClick()
        assertEquals(View.VISIBLE, view<View>(R.id.dueDateClickArea).visibility)
        pickDueDate(2031, 3, 6, 14, 30)
        assertEquals("6 Mar 2031", text(R.id.btnSelectedDate))

        // The task type choice appears only once a group is the recipient. For a group, the avatar
        // turns invisible and a group icon shows.
        assertEquals(View.GONE, view<View>(R.id.taskTypeGroup).visibility)
        view<View>(R.id.assigneeClickArea).performClick()
        val picker = nextStarted(GroupSelectionActivity::class.java)
        shadowOf(activity).receiveResult(
            picker, Activity.RESULT_OK,
            Intent().putExtra("EXTRA_SELECTED_RECIPIENT", SelectedRecipientExtra("ld-north-care", "North Care", GroupType.LOCAL_DEPARTMENT, null, true))
        )
        waitFor { text(R.id.txtRecipientName) == "North Care" }
        assertEquals(listOf(View.INVISIBLE, View.VISIBLE), listOf(R.id.imgAvatar, R.id.txtGroupIcon).map { view<View>(it).visibility })
        assertEquals(View.VISIBLE, view<View>(R.id.taskTypeGroup).visibility)
        view<RadioButton>(R.id.groupTaskRadioButton).performClick()

        // task-3 follows the seeded task-1 and task-2. A group task for a local department is
        // stored as type shared with recipient type group.
        val result = send()
        val task = data.tasks.last()
        assertEquals("task-3", result.getString("EXTRA_TASK_EID"))
        assertEquals("Restock the cupboard", result.getString("EXTRA_TASK_TITLE"))
        assertEquals(TaskOperation.Create::class.java, result.getSerializable("EXTRA_TASK_OPERATION"))
        assertEquals(listOf("task-3", "Restock the cupboard", "Gloves and masks", "shared", "ld-north-care", "group"),
            listOf(task.eid, task.title, task.body, task.type, task.recipientEid, task.recipientType))
        // The stub keeps the due date as an offset timestamp; converted back to the device's zone,
        // it must give the local time that was picked.
        assertEquals(LocalDateTime.of(2031, 3, 6, 14, 30), OffsetDateTime.parse(task.dueDate).atZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime())
    }

    @Test
    fun closesInAHostThatIsNoBridge() {
        // Hosts the main navigation graph in another activity with the create screen as start
        // destination. The test checks that the fragment comes up there and that destroying the
        // host completes.
        val host = Robolectric.buildActivity(SheetHostActivity::class.java).setup()
        val navHost = NavHostFragment()
        host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, navHost).commitNow()
        val graph = navHost.navController.navInflater.inflate(R.navigation.main_navigation).apply { setStartDestination(R.id.createTaskScreen) }
        navHost.navController.setGraph(graph, CreateTaskFragmentArgs(TaskOperation.Create).toBundle())
        idleMain()
        assertTrue(navHost.childFragmentManager.primaryNavigationFragment is CreateTaskFragment)
        host.destroy()
    }

    @Test
    fun editsATaskLoadedFromTheServerWithRecipientAndTypeLocked() {
        // A task the stub does not know cannot load, and the screen returns to the conversation
        // list. With no state to poll, the test sleeps briefly and then idles.
        open(TaskOperation.Edit("task-404"))
        Thread.sleep(500)
        idleMain()
        assertEquals(R.id.conversationListScreen, navHost.navController.currentDestination?.id)

        // Gives task-1 an existing attachment, which the edit must keep alongside the new upload.
        data.tasks[0] = data.tasks[0].copy(attachmentEids = listOf("upload-90"))
        open(TaskOperation.Edit("task-1"))
        waitFor { text(R.id.inputTaskName) == "Check the first-aid kits" }
        assertEquals("Every kit on the ward", text(R.id.inputDescription))
        assertEquals("North Care", text(R.id.txtRecipientName))
        assertEquals("Safety", text(R.id.inputTag))
        assertEquals(View.VISIBLE, view<View>(R.id.btnSelectedDate).visibility)
        assertTrue(view<RadioButton>(R.id.groupTaskRadioButton).isChecked)
        assertFalse(view<RadioButton>(R.id.personalTaskRadioButton).isEnabled)
        // Recipient and type are locked when editing: the personal option is disabled and the
        // assignee area has no click listener.
        assertFalse(view<View>(R.id.assigneeClickArea).hasOnClickListeners())

        view<TextView>(R.id.inputTaskName).text = "Check all first-aid kits"
        attach("Add file")
        shadowOf(activity).receiveResult(nextStarted(), Activity.RESULT_OK, Intent().setData(content("report.pdf")))
        // Sending waits for the upload to finish. The stored task keeps upload-90 and appends
        // upload-1, and the count of 2 shows that no new task was created.
        waitFor { data.uploads.size == 1 && sendItem().isEnabled }
        assertEquals("task-1", send().getString("EXTRA_TASK_EID"))
        val task = data.tasks.first()
        assertEquals(
            listOf("Check all first-aid kits", "shared", "ld-north-care", listOf("tag-safety"), listOf("upload-90", "upload-1")),
            listOf(task.title, task.type, task.recipientEid, task.tagEids, task.attachmentEids)
        )
        assertEquals(2, data.tasks.size)
    }

    @Test
    fun duplicatesATaskToTheActiveUserWithoutItsPastDueDateAndLogsCancelAndSuccess() {
        // Empties user-1's network permissions before opening the duplicate. The copy ends up as
        // an individual task for user-1.
        data.networkPermissions["user-1"] = emptyList()
        val duplicate = TaskOperation.Duplicate("task-2", "task", "task detail")
        open(duplicate)
        waitFor { text(R.id.inputTaskName) == "Order bandages" }
        // Leaving before sending pops back to the list and logs exactly one analytics cancel
        // entry.
        @Suppress("DEPRECATION")
        activity.onBackPressed()
        idleMain()
        assertEquals(R.id.conversationListScreen, navHost.navController.currentDestination!!.id)
        assertTrue(ShadowLog.getLogsForTag("Analytics").single().msg.startsWith("Duplicate task cancel"))

        open(duplicate)
        waitFor { text(R.id.inputTaskName) == "Order bandages" && text(R.id.txtRecipientName) == "Anna de Vries" }
        // The due date is not carried over: the click area shows, and the stored copy has no due
        // date.
        assertEquals(View.VISIBLE, view<View>(R.id.dueDateClickArea).visibility)
        assertEquals(TaskOperation.Duplicate::class.java, send().getSerializable("EXTRA_TASK_OPERATION"))
        assertTrue(ShadowLog.getLogsForTag("Analytics").last().msg.startsWith("Duplicate task success"))
        val copy = data.tasks.last()
        assertEquals(listOf("task-3", "Order bandages", "individual", "user-1"), listOf(copy.eid, copy.title, copy.type, copy.recipientEid))
        assertNull(copy.dueDate)
    }

    @Test
    fun attachesPhotosImagesAndFilesUpToTheLimit() {
        open(TaskOperation.Create)
        waitFor { text(R.id.txtRecipientName) == "Anna de Vries" }
        val images = view<RecyclerView>(R.id.imagesRecyclerView)
        val files = view<RecyclerView>(R.id.filesRecyclerView)

        attach("Take photo")
        // Taking a photo first requests the camera permission. Granting it and replaying the
        // permission result starts the capture intent.
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), asked.requestedPermissions.toList())
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        val camera = nextStarted().also { assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, it.action) }
        // Writes 20 bytes to the EXTRA_OUTPUT uri, as a camera app would, before returning
        // RESULT_OK with no data.
        @Suppress("DEPRECATION")
        activity.contentResolver.openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)!!)!!.use { it.write(ByteArray(20)) }
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null)

        attach("Add image")
        shadowOf(activity).receiveResult(nextStarted(), Activity.RESULT_OK, Intent().setData(content("cat.png")))
        attach("Add file")
        shadowOf(activity).receiveResult(nextStarted(), Activity.RESULT_OK, Intent().setData(content("report.pdf")))

        // The photo and the image go to the images list and the pdf to the files list. The two
        // image uploads are 20 bytes from the photo and 8 bytes from the default content size.
        waitFor { data.uploads.size == 3 && images.count() == 2 && files.count() == 1 }
        assertEquals(setOf(20L, 8L), data.uploads.values.filter { it.first != "report.pdf" }.map { it.second }.toSet())
        // Deletes only after the upload's progress indicator hides. Deleting removes the upload
        // from the stub as well, leaving 2.
        waitFor { files.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.attachmentProgress)?.visibility == View.GONE }
        files.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.attachmentDelete).performClick()
        waitFor { files.count() == 0 && data.uploads.size == 2 }

        // Three more images bring the count to 5 attachments, at which the attach button hides and
        // the limit text shows.
        repeat(3) {
            attach("Add image")
            shadowOf(activity).receiveResult(nextStarted(), Activity.RESULT_OK, Intent().setData(content("more-$it.png")))
            waitFor { images.count() == 3 + it }
        }
        assertEquals(View.GONE, view<View>(R.id.attachImageButton).visibility)
        assertEquals("You can add up to 5 attachments", text(R.id.maxAttachmentTextView))
    }

    @Test
    fun picksTagsOnTheTagScreenAndSendsThem() {
        open(TaskOperation.Create)
        // The tag input becomes visible asynchronously, so the test waits for it as well as for
        // the recipient.
        waitFor { text(R.id.txtRecipientName) == "Anna de Vries" && view<View>(R.id.inputLayoutTag).visibility == View.VISIBLE }
        view<View>(R.id.inputTag).performClick()
        val tagScreenIntent = nextStarted(SelectTagsActivity::class.java)
        val tagScreen = Robolectric.buildActivity(SelectTagsActivity::class.java, tagScreenIntent).setup().get()
        val list = tagScreen.findViewById<ListView>(R.id.usersList)
        waitFor { list.adapter?.count == 4 }
        // Picks positions 0, 1 and 3 of the four tags; the eids come back in that same order.
        listOf(0, 1, 3).forEach { list.performItemClick(null, it, 0) }
        shadowOf(tagScreen).clickMenuItem(R.id.actionDone)
        assertEquals(Activity.RESULT_OK, shadowOf(tagScreen).resultCode)
        val picked = shadowOf(tagScreen).resultIntent
        assertEquals(listOf("tag-safety", "tag-urgent", "tag-stock"), picked.getStringArrayListExtra("SELECTED_TAG_EID_LIST"))

        shadowOf(activity).receiveResult(tagScreenIntent, Activity.RESULT_OK, picked)
        // The first two tag names are shown and the remaining one is counted as +1.
        waitFor { text(R.id.inputTag) == "Safety, Urgent, +1" }
        view<View>(R.id.inputTag).performClick()
        // Reopening the tag screen passes the current picks to it in EXTRA_TAG_EID_LIST.
        assertEquals(picked.getStringArrayListExtra("SELECTED_TAG_EID_LIST"), nextStarted(SelectTagsActivity::class.java).getStringArrayListExtra("EXTRA_TAG_EID_LIST"))

        view<TextView>(R.id.inputTaskName).text = "Count the stock"
        send()
        assertEquals(listOf("tag-safety", "tag-urgent", "tag-stock"), data.tasks.last().tagEids)
    }

    @Test
    fun picksOneUserAsRecipientWhenGroupsMayNotBeAssigned() {
        // With group permissions cleared, the assignee area starts SelectUsersActivity in single
        // selection instead of the group picker.
        data.groupPermissions.clear()
        open(TaskOperation.Create)
        waitFor { text(R.id.txtRecipientName) == "Anna de Vries" }
        view<View>(R.id.assigneeClickArea).performClick()
        val picker = nextStarted(SelectUsersActivity::class.java)
        assertFalse(picker.getBooleanExtra("EXTRA_MULTIPLE_SELECTION", true))
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().putStringArrayListExtra("SELECTED_USERS_EIDS", arrayListOf("user-4")))
        waitFor { text(R.id.txtRecipientName) == "Dewi Smit" }

        view<TextView>(R.id.inputTaskName).text = "Plan the week"
        send()
        // A single user as recipient is sent with recipient type user and task type individual.
        assertEquals(listOf("user-4", "user", "individual"), data.tasks.last().let { listOf(it.recipientEid, it.recipientType, it.type) })
    }
}
