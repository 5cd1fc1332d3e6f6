/*
 * Runs GroupSelectionActivity under Robolectric in each of its collection modes against the stub
 * server's groups, and checks the rows shown and the recipient returned. Rows are read from the
 * DelegatingAdapter of the RecyclerView that the current nav destination shows, and rendered as
 * strings so a whole screen compares in one assertion. A click first lays the list out so the
 * row's view holder exists, then idles the main looper so the click's work completes. picked()
 * reads the result the activity set before finishing.
 */
package com.vallelix.feature.groupselection

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.vallelix.StubServerRule
import com.vallelix.controller.adapter.delegates.DelegatingAdapter
import com.vallelix.feature.groupselection.GroupSelectionActivity.SelectedRecipientExtra
import com.vallelix.feature.groupselection.GroupSelectionCollectionType.PeopleFilter
import com.vallelix.feature.groupselection.GroupSelectionCollectionType.TaskDetailAssigneesFilter
import com.vallelix.feature.groupselection.GroupSelectionCollectionType.TasksRecipientPicker
import com.vallelix.idleMain
import com.vallelix.module.data.model.domain.GroupType
import com.vallelix.ui.activities.SelectUsersActivity
import com.vallelix.ui.models.GroupSelectionUiModel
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

@RunWith(AndroidJUnit4::class)
class GroupSelectionActivityTest {

    @get:Rule
    val stub = StubServerRule()

    /**
     * setup() takes the activity through create, start and resume, so the nav host and its first
     * fragment exist when it returns.
     */
    private fun launch(type: GroupSelectionCollectionType): GroupSelectionActivity = Robolectric.buildActivity(
        GroupSelectionActivity::class.java,
        GroupSelectionActivity.getIntent(ApplicationProvider.getApplicationContext(), type)
    ).setup().get()

    private fun GroupSelectionActivity.list(): RecyclerView {
        val host = supportFragmentManager.findFragmentById(R.id.navHostFragmentContainer) as NavHostFragment
        // The primary navigation fragment is the destination now shown; its root view is cast to
        // the RecyclerView.
        return host.childFragmentManager.primaryNavigationFragment!!.requireView() as RecyclerView
    }

    /** Headers as "# text", groups by name, "(off)" after a disabled one. */
    private fun GroupSelectionActivity.rows() = (list().adapter as DelegatingAdapter).items.map {
        if (it is GroupSelectionUiModel) it.itemName + if (it.isEnabled) "" else " (off)" else "# $it"
    }

    private fun GroupSelectionActivity.awaitRows(vararg rows: String) {
        // A timeout in waitFor is swallowed so that the assertEquals below fails instead, printing
        // the expected and the actual rows.
        runCatching { waitFor { rows() == rows.toList() } }
        assertEquals(rows.toList(), rows())
    }

    private fun GroupSelectionActivity.click(name: String) {
        val list = list()
        // An exact 1080 by 4000 pixel pass creates view holders for the rows that fit, so
        // findViewHolderForAdapterPosition can return one for a visible row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        // indexOfFirst gives -1 for a name with no row, and then no holder is found and the !!
        // throws.
        val position = (list.adapter as DelegatingAdapter).items.indexOfFirst { (it as? GroupSelectionUiModel)?.itemName == name }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idleMain()
    }

    @Suppress("DEPRECATION")
    private fun GroupSelectionActivity.picked(): SelectedRecipientExtra {
        // Checking the result code first makes picked() fail on it directly when the activity set
        // no OK result.
        assertEquals(Activity.RESULT_OK, shadowOf(this).resultCode)
        return shadowOf(this).resultIntent.getParcelableExtra(GroupSelectionActivity.EXTRA_SELECTED_RECIPIENT)!!
    }

    @Test
    fun recipientPickerOpensABusinessUnitAndPicksItAsItsPermissionAllows() {
        val activity = launch(TasksRecipientPicker(showUsers = true, title = "Assign to"))
        assertEquals("Assign to", activity.supportActionBar!!.title)
        activity.awaitRows("One person", "Business units", "Departments", "Groups")

        activity.click("Business units")
        activity.awaitRows("# Business units", "North", "South")
        activity.click("North")
        // Opening a business unit shows the unit itself under one header and its local departments
        // under another.
        activity.awaitRows("# Business unit", "North", "# Local departments in North", "North Care", "North Pharmacy")
        // Clicking the unit's own row picks the whole unit instead of opening it again.
        activity.click("North")

        val expected = SelectedRecipientExtra("bu-north", "North", GroupType.BUSINESS_UNIT, "https://emblems.invalid/bu-north.png", true)
        assertEquals(expected, activity.picked())
    }

    @Test
    fun recipientPickerUsersItemReturnsTheOneUserPicked() {
        val activity = launch(TasksRecipientPicker(showUsers = true, title = "Assign to"))
        waitFor { "One person" in activity.rows() }
        activity.click("One person")

        // EXTRA_MULTIPLE_SELECTION is read with true as the default, so false proves the extra was
        // set to ask for one user only.
        val started = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(SelectUsersActivity::class.java.name, started.component!!.className)
        assertFalse(started.getBooleanExtra("EXTRA_MULTIPLE_SELECTION", true))
        val picked = Intent().putStringArrayListExtra(SelectUsersActivity.SELECTED_USERS_EIDS, arrayListOf("user-3"))
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, picked)
        idleMain()

        // A user pick returns a recipient with only userEids set and the other fields left at
        // their defaults.
        assertEquals(SelectedRecipientExtra(userEids = listOf("user-3")), activity.picked())
    }

    @Test
    fun taskAssigneesFilterOffersTheKindsOfTheAssigneesGroupsAndPicksAGroup() {
        val activity = launch(TaskDetailAssigneesFilter("task-1"))
        activity.awaitRows("All people", "Business units", "Groups")

        activity.click("Groups")
        activity.awaitRows("# Groups", "Choir", "Running club")
        val descriptions = (activity.list().adapter as DelegatingAdapter).items.filterIsInstance<GroupSelectionUiModel>().map { it.itemDescription }
        // Both groups get the same description, so the description names the kind of group, not
        // the group itself.
        assertEquals(listOf("Group across the network", "Group across the network"), descriptions)
        activity.click("Choir")

        assertEquals(SelectedRecipientExtra("grp-choir", "Choir", GroupType.GROUP, null, true), activity.picked())
    }

    @Test
    fun peopleFilterShowsTheBusinessUnitDisabledAndPicksOneOfItsLocalDepartments() {
        val activity = launch(PeopleFilter)
        activity.awaitRows("All people", "Business units", "Departments")

        activity.click("Business units")
        activity.awaitRows("# Business units", "North", "South")
        activity.click("South")
        // South shows as off here, and clicking it must leave the activity open, so a disabled row
        // cannot be picked.
        activity.awaitRows("# Business unit", "South (off)", "# Local departments in South", "South Care")
        activity.click("South")
        assertFalse(activity.isFinishing)
        activity.click("South Care")

        assertEquals(SelectedRecipientExtra("ld-south-care", "South Care", GroupType.LOCAL_DEPARTMENT, null, false), activity.picked())
    }

    @Test
    fun externalUserSeesOnlyTheirOwnGroupsDisabledAndPicksAllPeople() {
        // Adding user-1 to the external users before launch turns the root into that user's own
        // groups, all shown as off.
        stub.server.data.externalUsers += "user-1"
        val activity = launch(PeopleFilter)
        activity.awaitRows("All people", "North (off)", "North Care (off)", "Choir (off)")

        activity.click("Choir")
        assertFalse(activity.isFinishing)
        activity.click("All people")

        // All people is returned under the fixed eid ALL_PEOPLE.
        assertEquals("ALL_PEOPLE", activity.picked().groupEid)
    }

    @Test
    fun closeIconCancels() {
        val activity = launch(PeopleFilter)
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbarInclude)!!
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()

        assertTrue(activity.isFinishing)
        // Closing finishes the activity with RESULT_CANCELED and no picked recipient.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }
}
