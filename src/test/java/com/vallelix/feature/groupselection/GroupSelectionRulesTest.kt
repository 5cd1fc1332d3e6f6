/*
 * Calls the reducers of the two group-selection view models directly as functions from state and
 * result to a new state, and checks root items, headers and the parent row. The mapper comes from
 * its generated factory with real string and icon providers, so names and descriptions are the
 * app's own strings. The paging test builds a Retrofit GroupService aimed at the stub server, a
 * RecipientGroupRepository on Dispatchers.IO and the loading use case. It then reads the
 * repository's cached flows.
 */
package com.vallelix.feature.groupselection

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.vallelix.StubServerRule
import com.vallelix.api.webservice.GroupService
import com.vallelix.controller.recipient.RecipientsStringProvider
import com.vallelix.feature.groupselection.GroupSelectionCollectionType.PeopleFilter
import com.vallelix.feature.groupselection.GroupSelectionCollectionType.TasksRecipientPicker
import com.vallelix.feature.groupselection.GroupSelectionResult.PeopleFilterResult
import com.vallelix.feature.groupselection.GroupSelectionResult.RecipientResult
import com.vallelix.feature.groupselection.peoplefilter.GroupSelectionForPeopleFilterViewModel
import com.vallelix.feature.groupselection.recipients.GroupSelectionForRecipientPickerViewModel
import com.vallelix.feature.groupselection.util.GroupSelectionMapper_Factory
import com.vallelix.feature.groupselection.util.GroupSelectionStringProvider
import com.vallelix.module.data.model.api.response.GroupResponse.EndUserMetadata
import com.vallelix.module.data.model.api.response.GroupTypeResponse
import com.vallelix.module.data.model.domain.GroupType
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.module.data.model.domain.RecipientGroupModel
import com.vallelix.storage.repository.RecipientGroupRepository
import com.vallelix.storage.repository.RecipientGroupRepository.GroupRecipientType.BUSINESS_UNITS
import com.vallelix.storage.repository.RecipientGroupRepository.GroupRecipientType.LOCAL_DEPARTMENTS
import com.vallelix.stubs.StubData
import com.vallelix.usecase.IconStringProvider
import com.vallelix.usecase.LoadRecipientGroupsUseCase
import com.vallelix.util.SharedStorageUtils
import com.vallelix.viewmodel.rx.OneShot
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The rules that the mapper, the reducers and the recipient groups' loading rest on.
 */
@RunWith(AndroidJUnit4::class)
class GroupSelectionRulesTest {

    @get:Rule
    val stub = StubServerRule()

    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val recipients = RecipientsStringProvider(context)
    private val strings = GroupSelectionStringProvider(context, recipients)
    private val icons = IconStringProvider(context)
    private val mapper = GroupSelectionMapper_Factory.newInstance(icons, recipients, strings)
    /**
     * stateReducer() returns a function of state and result that the tests call directly, with no
     * view model running.
     */
    private val recipientPicker = GroupSelectionForRecipientPickerViewModel(recipients, mapper, strings).stateReducer()
    private val peopleFilter = GroupSelectionForPeopleFilterViewModel(recipients, icons, mapper, strings).stateReducer()
    private val picker = TasksRecipientPicker(showUsers = true, title = "Assign to")
    private val types = StubData().groupTypes
    /**
     * An empty, not-loading starting state, so each reduced state holds only what the one result
     * put in it.
     */
    private val state = GroupSelectionState(
        error = OneShot.empty(), items = listOf(), isLoading = false, hasMore = false, parentHeader = null,
        listHeader = null, parentGroupUiModel = null, checkLoadMore = OneShot.empty()
    )

    @Test
    fun rootItemsFollowTheModeAndSkipKindsTheNetworkDoesNotName() {
        // Dropping the "department" type leaves the picker without a Departments row, even though
        // every flag passed with it is true.
        val unnamedDepartments = types.filter { it.type != "department" }
        val pickerRoot = recipientPicker(state, RecipientResult.RootScreenLoaded(true, true, true, true, unnamedDepartments, picker)).items
        assertEquals(
            listOf("ALL_PEOPLE" to "One person", "BUSINESS_UNIT" to "Business units", "BASIC_GROUPS" to "Groups"),
            pickerRoot.map { it.itemEid to it.itemName }
        )
        // Every root row in picker mode is marked as a business unit item, while the filter's
        // first row below is not.
        assertTrue(pickerRoot.all { it.isBusinessUnit })

        // With flags false and true, the filter root holds only All people and Departments, the
        // latter under the eid GLOBAL_DEPARTMENT.
        val filterRoot = peopleFilter(state, PeopleFilterResult.RootScreenLoaded(false, true, types, PeopleFilter)).items
        assertEquals(listOf("ALL_PEOPLE" to "All people", "GLOBAL_DEPARTMENT" to "Departments"), filterRoot.map { it.itemEid to it.itemName })
        assertFalse(filterRoot.first().isBusinessUnit)
    }

    @Test
    fun headersNameTheKindsAndTheParentRowIsEnabledByItsPermission() {
        // North's end-user metadata carries manage_tasks_within_group, and care has north as its
        // parent.
        val north = RecipientGroupModel("bu-north", "North", GroupType.BUSINESS_UNIT, null, null, EndUserMetadata(true, listOf("manage_tasks_within_group")))
        val care = RecipientGroupModel("ld-care", "Care", GroupType.LOCAL_DEPARTMENT, north, null, null)

        // Loading a unit's children names both headers after North and makes North itself the
        // parent row.
        val children = recipientPicker(state, RecipientResult.GroupsLoaded(listOf(care), north, "bu-north", types, picker))
        assertEquals("Business unit", children.parentHeader)
        assertEquals("Local departments in North", children.listHeader)
        assertEquals("Local department in North", children.items.single().itemDescription)
        val parent = children.parentGroupUiModel!!
        // The parent row is enabled by North's permission and is not marked as a business unit
        // item.
        assertTrue(parent.isEnabled)
        assertFalse(parent.isBusinessUnit)
        assertEquals("Pick the whole business unit", parent.itemDescription)

        // The same load without metadata gives a disabled parent row.
        val noPermission = RecipientResult.GroupsLoaded(listOf(care), north.copy(endUserMetadata = null), "bu-north", types, picker)
        assertFalse(recipientPicker(state, noPermission).parentGroupUiModel!!.isEnabled)

        // With no parent and the BUSINESS_UNIT key, the result is the top-level unit list: no
        // parent header or row, and the unit row is marked as a business unit.
        val units = recipientPicker(state, RecipientResult.GroupsLoaded(listOf(north), null, "BUSINESS_UNIT", types, picker))
        assertNull(units.parentHeader)
        assertNull(units.parentGroupUiModel)
        assertEquals("Business units", units.listHeader)
        assertTrue(units.items.single().isBusinessUnit)
    }

    @Test
    fun recipientGroupsArePagedIntoTheCacheOfTheirTypeAndParent() = runBlocking {
        // 25 wards added under bu-south join the stub's own South Care there, making 26 groups to
        // page through.
        repeat(25) { stub.server.data.groups += StubData.Group("ld-ward-$it", "Ward $it", "local_department", "bu-south") }
        val service = Retrofit.Builder().baseUrl(stub.server.baseUrl).addConverterFactory(GsonConverterFactory.create()).build()
            .create(GroupService::class.java)
        val repository = RecipientGroupRepository(Dispatchers.IO)
        val preferences = context.getSharedPreferences(SharedStorageUtils.PREFERENCES_NAME, Context.MODE_PRIVATE)
        val loadGroups = LoadRecipientGroupsUseCase(service, repository, SharedStorageUtils(context, preferences))
        suspend fun cached() = repository.observeGroups(LOCAL_DEPARTMENTS, "bu-south").first()

        // Offset 0 returns a page and true for more to come; offset 20 returns the remainder and
        // false.
        assertTrue(loadGroups.execute(MessageModel.Type.TASK, LOCAL_DEPARTMENTS, "bu-south", 0))
        assertFalse(loadGroups.execute(MessageModel.Type.TASK, LOCAL_DEPARTMENTS, "bu-south", 20))
        // All 26 groups sit in the cache for local departments under bu-south.
        assertEquals(26, cached().size)
        // The business unit cache holds only South, and the bu-north departments cache stays
        // empty.
        assertEquals(listOf("South"), repository.observeGroups(BUSINESS_UNITS, null).first().map { it.name })
        assertTrue(repository.observeGroups(LOCAL_DEPARTMENTS, "bu-north").first().isEmpty())

        // A new load from offset 0 replaces the cache for that type and parent with the first
        // page, so the count drops from 26 to 20.
        loadGroups.execute(MessageModel.Type.TASK, LOCAL_DEPARTMENTS, "bu-south", 0)
        assertEquals(20, cached().size)
    }
}
