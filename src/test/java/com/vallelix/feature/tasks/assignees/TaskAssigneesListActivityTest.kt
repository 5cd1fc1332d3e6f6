/*
 * Exercises the task assignees screen, which shows two view-pager tabs for assignees who have not
 * completed the task and those who have. Each tab has a paged RecyclerView, and each tab title
 * carries a count. The screen also has a group filter and an empty state. The helpers reach each
 * tab's fragment through the tag the pager's fragment adapter gives it, read names out of the
 * DelegatingAdapter, and answer the group picker through Robolectric's result shadow. Tests poll
 * with waitFor because every list is loaded from the stub server asynchronously.
 */
package com.vallelix.feature.tasks.assignees

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.android.material.tabs.TabLayout
import com.vallelix.StubServerRule
import com.vallelix.controller.adapter.delegates.DelegatingAdapter
import com.vallelix.feature.groupselection.GroupSelectionActivity
import com.vallelix.feature.groupselection.GroupSelectionActivity.SelectedRecipientExtra
import com.vallelix.feature.groupselection.GroupSelectionCollectionType
import com.vallelix.feature.user.profile.UserActivity
import com.vallelix.module.data.model.domain.GroupType
import com.vallelix.waitFor
import nl.vallelix.alliancehealthcare.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The task assignees screen against the stub server, whose task-1 has 24 assignees who have not
 * completed it and 6 who have (3, 5, 10, 15, 25 and 30).
 */
@RunWith(AndroidJUnit4::class)
class TaskAssigneesListActivityTest {

    @get:Rule
    val stub = StubServerRule()

    /**
     * Every launch asks for the filter to be shown. With recreated set, the controller recreates
     * the activity after setup, so a test can check that a fresh instance still applies a picked
     * filter.
     */
    private fun launch(taskEid: String = "task-1", recreated: Boolean = false): TaskAssigneesListActivity = Robolectric.buildActivity(
        TaskAssigneesListActivity::class.java,
        TaskAssigneesListActivity.getIntent(ApplicationProvider.getApplicationContext(), taskEid, 0, 0, showFilter = true)
    ).setup().let { if (recreated) it.recreate() else it }.get()

    /** The view of tab 0 (not completed) or 1 (completed). */
    private fun TaskAssigneesListActivity.tab(position: Int): View =
        supportFragmentManager.findFragmentByTag("android:switcher:${R.id.viewPager}:$position")!!.requireView()

    /**
     * The tab's own RecyclerView, so paging and clicks act on one tab only.
     */
    private fun TaskAssigneesListActivity.list(position: Int) = tab(position).findViewById<RecyclerView>(R.id.recyclerView)

    /**
     * Casts every adapter item to TaskAssigneeUiModel, so a row of any other type fails the cast
     * and the test.
     */
    private fun TaskAssigneesListActivity.names(position: Int) =
        (list(position).adapter as DelegatingAdapter).items.map { (it as TaskAssigneeUiModel).name }

    private fun TaskAssigneesListActivity.titles() =
        (0..1).map { findViewById<TabLayout>(R.id.tabLayout).getTabAt(it)!!.text.toString() }

    /**
     * Returns null while the empty layout is hidden, so a null result means the tab has rows.
     * Otherwise it returns the text of the more-text view.
     */
    private fun TaskAssigneesListActivity.emptyText(position: Int): String? =
        tab(position).takeIf { it.findViewById<View>(R.id.emptyLayout).isVisible }
            ?.findViewById<TextView>(R.id.groupEmptyMoreText)?.text?.toString()

    /**
     * Clicking the filter view starts the group picker for a result. The helper takes that started
     * intent and answers it at once with RESULT_OK and the given recipient. It returns the intent
     * so the caller can check what the picker was asked for.
     */
    private fun TaskAssigneesListActivity.pickFilter(recipient: SelectedRecipientExtra): Intent {
        findViewById<View>(R.id.filterView).performClick()
        val started = shadowOf(this).nextStartedActivityForResult.intent
        shadowOf(this).receiveResult(started, Activity.RESULT_OK, Intent().putExtra(GroupSelectionActivity.EXTRA_SELECTED_RECIPIENT, recipient))
        return started
    }

    @Test
    fun tabsCountTheirAssigneesPageTheListsAndRefresh() {
        val activity = launch()
        // The first page holds 20 of the 24 assignees who have not completed the task, while the 6
        // completed fit in one page. Both tab titles show the full totals.
        waitFor { activity.titles() == listOf("Not completed (24)", "Completed (6)") && activity.names(0).size == 20 }
        waitFor { activity.names(1).size == 6 }
        assertEquals(listOf("Chris Bakker", "Eva Visser", "Colleague 10", "Colleague 15", "Colleague 25", "Colleague 30"), activity.names(1))

        // A scroll far past the end triggers the next page from offset 20, which appends the last
        // 4 and gives 24 rows.
        activity.list(0).scrollBy(0, 20_000)
        waitFor { activity.names(0).size == 24 }
        assertEquals(listOf("Colleague 26", "Colleague 27", "Colleague 28", "Colleague 29"), activity.names(0).drop(20))

        val data = stub.server.data
        // Marks user-2 as completed on the stub, so a refresh must drop one row from the first
        // tab, taking 24 down to 23.
        data.taskAssignees["task-1"] = data.taskAssignees["task-1"]!! + ("user-2" to true)
        activity.list(0).scrollToPosition(0)
        val refresh = activity.tab(0).findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
        refresh.isRefreshing = true
        // Reads the listener set on the SwipeRefreshLayout from its private mListener field by
        // reflection and calls onRefresh directly, as a swipe gesture would.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(refresh)
        (listener as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // A refresh reloads from the first page, so the list is back to 20 rows, and the spinner
        // turns off once the load completes.
        waitFor { activity.titles()[0] == "Not completed (23)" && activity.names(0).size == 20 && !refresh.isRefreshing }
        assertEquals(listOf("Anna de Vries", "Dewi Smit"), activity.names(0).take(2))
    }

    @Test
    fun aPickedGroupFiltersBothListsAndAllPeopleClearsIt() {
        val activity = launch()
        val filter = activity.findViewById<TextView>(R.id.filterView)
        assertEquals("Showing: All people", filter.text.toString())
        waitFor { activity.names(0).size == 20 && activity.names(1).size == 6 }

        // Picking a group filters both tabs: 2 not completed and 5 completed, so one of the 6 who
        // completed the task is outside the group. The picker is asked for the assignee filter of
        // this task.
        val started = activity.pickFilter(SelectedRecipientExtra("grp-choir", "Choir", GroupType.GROUP, null, true))
        assertEquals(GroupSelectionActivity::class.java.name, started.component!!.className)
        @Suppress("DEPRECATION")
        assertEquals(GroupSelectionCollectionType.TaskDetailAssigneesFilter("task-1"), started.getParcelableExtra(GroupSelectionActivity.EXTRA_TYPE))
        waitFor { activity.names(0) == listOf("Anna de Vries", "Colleague 20") && activity.names(1).size == 5 }
        assertEquals(listOf("Eva Visser", "Colleague 10", "Colleague 15", "Colleague 25", "Colleague 30"), activity.names(1))
        assertEquals(listOf("Not completed (2)", "Completed (5)"), activity.titles())
        assertEquals("Showing: Choir", filter.text.toString())

        // The ALL_PEOPLE recipient clears the filter and restores the unfiltered counts and first
        // page.
        activity.pickFilter(SelectedRecipientExtra("ALL_PEOPLE", "All people"))
        waitFor { activity.titles() == listOf("Not completed (24)", "Completed (6)") && activity.names(0).size == 20 }
        assertEquals(6, activity.names(1).size)
        assertEquals("Showing: All people", filter.text.toString())

        // Repeats the group pick on a recreated activity, which must filter both tabs in the same
        // way.
        val recreated = launch(recreated = true)
        waitFor { recreated.names(0).size == 20 }
        recreated.pickFilter(SelectedRecipientExtra("grp-choir", "Choir", GroupType.GROUP, null, true))
        waitFor { recreated.names(0) == listOf("Anna de Vries", "Colleague 20") && recreated.names(1).size == 5 }
    }

    @Test
    fun tappingAnAssigneeOpensTheirProfileFromTheServer() {
        val activity = launch()
        waitFor { activity.names(0).size == 20 }
        // Taps position 3 in the first tab. The profile screen is then built from the started
        // intent and loads that user from the stub.
        activity.list(0).findViewHolderForAdapterPosition(3)!!.itemView.performClick()

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(UserActivity::class.java.name, started.component!!.className)
        val profile = Robolectric.buildActivity(UserActivity::class.java, started).setup().get()
        val name = profile.findViewById<TextView>(R.id.userName)
        waitFor { name.text.isNotEmpty() }
        assertEquals("Colleague 6", name.text.toString())
        assertEquals("Care worker", profile.findViewById<TextView>(R.id.userJobTitle).text.toString())
        assertNotNull(profile.findViewById<ImageView>(R.id.userAvatar).drawable)
    }

    @Test
    fun anEmptyListTellsWhetherNobodyOrEverybodyHasCompletedTheTask() {
        // Two extra tasks with a single assignee each, one open and one completed, so each launch
        // leaves exactly one tab empty. The empty text differs by which tab is empty.
        stub.server.data.taskAssignees["task-2"] = mapOf("user-2" to false)
        stub.server.data.taskAssignees["task-3"] = mapOf("user-2" to true)

        val open = launch("task-2")
        waitFor { open.titles() == listOf("Not completed (1)", "Completed (0)") && open.names(0).size == 1 }
        assertNull(open.emptyText(0))
        assertEquals("Nobody has completed this task yet.", open.emptyText(1))

        val done = launch("task-3")
        waitFor { done.titles() == listOf("Not completed (0)", "Completed (1)") && done.names(1).size == 1 }
        assertEquals("Everybody has completed this task.", done.emptyText(0))
        assertNull(done.emptyText(1))
    }
}
