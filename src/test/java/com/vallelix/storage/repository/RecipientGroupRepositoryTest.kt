/*
 * Checks how RecipientGroupRepository caches recipient groups per GroupRecipientType, built on
 * Dispatchers.Unconfined so that dispatched work starts on the calling thread. saveGroups replaces
 * a cached list and addGroups appends to it. observeGroups exposes each list as a flow, whose
 * first value the tests read with runBlocking. validateCache empties every kind when its key
 * changes. Local departments are kept per parent business unit and record that parent, while
 * business units are kept once per name.
 */
package com.vallelix.storage.repository

import com.vallelix.module.data.model.domain.GroupType
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.module.data.model.domain.RecipientGroupModel
import com.vallelix.storage.repository.RecipientGroupRepository.GroupRecipientType
import com.vallelix.storage.repository.RecipientGroupRepository.GroupRecipientType.BUSINESS_UNITS
import com.vallelix.storage.repository.RecipientGroupRepository.GroupRecipientType.DEPARTMENTS
import com.vallelix.storage.repository.RecipientGroupRepository.GroupRecipientType.GROUPS
import com.vallelix.storage.repository.RecipientGroupRepository.GroupRecipientType.LOCAL_DEPARTMENTS
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class RecipientGroupRepositoryTest {

    private val repository = RecipientGroupRepository(Dispatchers.Unconfined)
    /**
     * Lower-case on purpose: a case-sensitive sort would put South first, since 'S' sorts before
     * 'n', so north coming first shows that case is ignored.
     */
    private val north = group("bu-north", "north", GroupType.BUSINESS_UNIT)
    private val south = group("bu-south", "South", GroupType.BUSINESS_UNIT)

    private fun group(eid: String, name: String, type: GroupType, parent: RecipientGroupModel? = null) =
        RecipientGroupModel(eid, name, type, parent, null, null)

    /**
     * Takes only the flow's current value, so each call is a snapshot of the cache at that moment.
     */
    private fun cached(type: GroupRecipientType, parentEid: String? = null) =
        runBlocking { repository.observeGroups(type, parentEid).first() }

    @Test
    fun localDepartmentsAreCachedByParentAndBringTheirBusinessUnits() {
        val care = group("ld-care", "Care", GroupType.LOCAL_DEPARTMENT, north)
        val ward = group("ld-ward", "Ward", GroupType.LOCAL_DEPARTMENT, south)
        val loose = group("ld-loose", "Loose", GroupType.LOCAL_DEPARTMENT)

        // Saving with no parent splits the list by each department's parent, one list per business
        // unit, and records north as a parent group. The department without a parent appears under
        // neither.
        repository.saveGroups(LOCAL_DEPARTMENTS, null, listOf(care, ward, loose))
        assertEquals(listOf(care), cached(LOCAL_DEPARTMENTS, "bu-north"))
        assertEquals(listOf(ward), cached(LOCAL_DEPARTMENTS, "bu-south"))
        assertEquals(north, repository.getParentGroup("bu-north"))

        // Adding under bu-north appends even a department whose own parent is missing, while
        // adding with a null parent leaves the bu-north list unchanged.
        repository.addGroups(LOCAL_DEPARTMENTS, "bu-north", listOf(loose))
        repository.addGroups(LOCAL_DEPARTMENTS, null, listOf(ward))
        assertEquals(listOf(care, loose), cached(LOCAL_DEPARTMENTS, "bu-north"))

        // Saving under one parent replaces only that parent's list, so bu-south keeps its
        // department.
        repository.saveGroups(LOCAL_DEPARTMENTS, "bu-north", listOf(loose))
        assertEquals(listOf(loose), cached(LOCAL_DEPARTMENTS, "bu-north"))
        assertEquals(listOf(ward), cached(LOCAL_DEPARTMENTS, "bu-south"))
        // Local departments are only listed per parent, so observing them without one throws
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { repository.observeGroups(LOCAL_DEPARTMENTS, null) }
    }

    @Test
    fun businessUnitsAreKeptOncePerNameSortedIgnoringCaseAndAFirstPageReplacesThem() {
        val east = group("bu-east", "East", GroupType.BUSINESS_UNIT)
        // A local department under an east business unit is saved first, yet east is absent from
        // the business-unit list, so parents recorded this way do not join it.
        repository.saveGroups(LOCAL_DEPARTMENTS, null, listOf(group("ld-east-care", "East Care", GroupType.LOCAL_DEPARTMENT, east)))
        repository.saveGroups(BUSINESS_UNITS, null, listOf(south, north))
        // NORTH equals north when case is ignored, so this entry with another eid is dropped and
        // the first one is kept.
        repository.addGroups(BUSINESS_UNITS, null, listOf(group("bu-other", "NORTH", GroupType.BUSINESS_UNIT)))

        assertEquals(listOf("bu-north", "bu-south"), cached(BUSINESS_UNITS).map { it.eid })
    }

    @Test
    fun otherKindsAreReplacedOnSaveAppendedOnAddAndEmptiedWhenTheCacheKeyChanges() {
        val finance = group("dep-finance", "Finance", GroupType.DEPARTMENT)
        val hr = group("dep-hr", "HR", GroupType.DEPARTMENT)
        // Sets the cache key from network, user and message type.
        repository.validateCache("network-1", "user-1", MessageModel.Type.TASK)
        repository.saveGroups(DEPARTMENTS, null, listOf(finance))
        repository.addGroups(DEPARTMENTS, null, listOf(hr))
        // The second save of GROUPS replaces the first, while DEPARTMENTS got finance from the
        // save and hr appended after it.
        repository.saveGroups(GROUPS, null, listOf(group("grp-choir", "Choir", GroupType.GROUP)))
        repository.saveGroups(GROUPS, null, listOf(group("grp-running", "Running", GroupType.GROUP)))
        assertEquals(listOf(finance, hr), cached(DEPARTMENTS))
        assertEquals(listOf("grp-running"), cached(GROUPS).map { it.eid })

        // The same key again keeps both departments, while a different network empties every kind.
        repository.validateCache("network-1", "user-1", MessageModel.Type.TASK)
        assertEquals(2, cached(DEPARTMENTS).size)
        repository.validateCache("network-2", "user-1", MessageModel.Type.TASK)
        assertTrue(cached(DEPARTMENTS).isEmpty() && cached(GROUPS).isEmpty())
    }
}
