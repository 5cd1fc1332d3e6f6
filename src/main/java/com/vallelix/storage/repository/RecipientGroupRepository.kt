package com.vallelix.storage.repository

import com.vallelix.dagger.IoDispatcher
import com.vallelix.module.data.model.domain.GroupType
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.module.data.model.domain.RecipientGroupModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update

/**
 * Groups can be separated into BU, D, GROUP and LD
 * Goal is to cache them based on their category so they can be easily accessed when choosing
 * different type of recipients when writing message to BU, LD,...
 *
 * Repository can be used as follows
 *  addGroups to add new groups to the cache
 *  saveGroups to overwrite old cache and save it as new
 *
 *  observeGroups retrieves the cached groups of a category.
 *
 *  as LD groups are dynamic and can be added interchangeably based on parent during paging, in case
 *  no parent is provided the LD groups are grouped by their parent and replace the cached groups
 *  of those parents.
 *
 *  Caching is specific based on networkEid, accountId and message type and will be reloaded if any
 *  of those fields is changed after previous cache.
 */

class RecipientGroupRepository(@param:IoDispatcher val ioDispatcher: CoroutineDispatcher) {
    private val businessUnits = MutableStateFlow<Set<RecipientGroupModel>>(emptySet())
    private val departments = MutableStateFlow<List<RecipientGroupModel>>(emptyList())
    private val localDepartments = MutableStateFlow<Map<String, List<RecipientGroupModel>>>(emptyMap())
    private val groups = MutableStateFlow<List<RecipientGroupModel>>(emptyList())

    private var cachedNetworkEid: String? = null
    private var cachedAccountId: String? = null
    private var cachedMessageType: MessageModel.Type? = null

    enum class GroupRecipientType {
        BUSINESS_UNITS,
        DEPARTMENTS,
        LOCAL_DEPARTMENTS,
        GROUPS
    }

    /**
     * Only business units are searched, and this returns null when the eid is not cached.
     */
    fun getParentGroup(groupEid: String) = businessUnits.value.firstOrNull { it.eid == groupEid }

    fun saveGroups(
        groupRecipientType: GroupRecipientType,
        parentEid: String?,
        groups: List<RecipientGroupModel>
    ) {
        when (groupRecipientType) {
            GroupRecipientType.BUSINESS_UNITS -> saveBusinessUnits(groups, replace = true)
            // Replaces the whole list, whereas addGroups appends.
            GroupRecipientType.DEPARTMENTS -> departments.update { groups }
            GroupRecipientType.LOCAL_DEPARTMENTS -> {
                localDepartments.update { currentLd ->
                    val newLd = currentLd.toMutableMap()
                    if (parentEid == null) {
                        // With no parent given, groups are bucketed by parent eid and each bucket
                        // replaces that parent's entry. Groups without a parent eid are dropped,
                        // and other parents' entries stay.
                        newLd.putAll(groups.filter { it.parent != null && it.parent?.eid != null }.groupBy { it.parent!!.eid })
                    } else {
                        newLd[parentEid] = groups
                    }
                    newLd
                }
                extractBusinessUnits(groups)
            }
            GroupRecipientType.GROUPS -> this.groups.update { groups }
        }
    }

    fun addGroups(
        groupRecipientType: GroupRecipientType,
        parentEid: String?,
        groups: List<RecipientGroupModel>
    ) {
        when (groupRecipientType) {
            GroupRecipientType.BUSINESS_UNITS -> saveBusinessUnits(groups)
            GroupRecipientType.DEPARTMENTS -> {
                // Appends without removing duplicates, unlike business units, which are kept in a
                // set.
                departments.update { current ->
                    val currentD = current.toMutableList()
                    currentD.addAll(groups)
                    currentD
                }
            }
            GroupRecipientType.LOCAL_DEPARTMENTS -> {
                // Without a parent there is no key to append to, so the whole call is ignored,
                // including business unit extraction.
                parentEid ?: return
                localDepartments.update { current ->
                    val currentLd = current.toMutableMap()
                    val newLd = currentLd[parentEid]?.toMutableList()
                        ?.also { it.addAll(groups) }
                        ?: groups
                    currentLd[parentEid] = newLd
                    currentLd
                }
                extractBusinessUnits(groups)
            }
            GroupRecipientType.GROUPS -> {
                this.groups.update { current ->
                    val currentG = current.toMutableList()
                    currentG.addAll(groups)
                    currentG
                }
            }
        }
    }

    fun observeGroups(groupRecipientType: GroupRecipientType, parentGroupEid: String?): Flow<List<RecipientGroupModel>> =
        when (groupRecipientType) {
            // The set is exposed as a list in its current iteration order.
            GroupRecipientType.BUSINESS_UNITS -> businessUnits.asStateFlow().map { it.toList() }
            GroupRecipientType.DEPARTMENTS -> departments.asStateFlow()
            GroupRecipientType.LOCAL_DEPARTMENTS -> {
                // This check runs when the flow is requested, not when it is collected, so a null
                // parent throws IllegalArgumentException right away.
                require(parentGroupEid != null) { "Group type is LD but parent is null!" }
                // A parent with nothing cached yields an empty list rather than no emission.
                localDepartments.asStateFlow().map { it[parentGroupEid] ?: emptyList() }
            }
            GroupRecipientType.GROUPS -> groups.asStateFlow()
        }

    fun validateCache(networkEid: String, accountId: String, messageType: MessageModel.Type) {
        // Any change in network, account or message type empties all four caches. The first call
        // always counts as a change.
        if (networkEid != cachedNetworkEid || accountId != cachedAccountId || messageType != this.cachedMessageType) {
            businessUnits.update { emptySet() }
            departments.update { emptyList() }
            localDepartments.update { emptyMap() }
            groups.update { emptyList() }

            cachedNetworkEid = networkEid
            cachedAccountId = accountId
            cachedMessageType = messageType
        }
    }

    private fun saveBusinessUnits(newBusinessUnits: List<RecipientGroupModel>, replace: Boolean = false) {
        // Because the sorted set compares by name ignoring case, two units whose names differ only
        // in case count as one, and the one already cached is kept.
        businessUnits.update { current ->
            val units = if (replace) mutableSetOf() else current.toMutableSet()
            units.addAll(newBusinessUnits)
            // Business units are kept sorted by name, ignoring case
            units.toSortedSet(compareBy(String.CASE_INSENSITIVE_ORDER) { it.name })
        }
    }

    /**
     * The result here is not re-sorted, so units added this way stay in insertion order until the
     * next saveBusinessUnits call sorts the whole set again.
     */
    private fun extractBusinessUnits(newGroups: List<RecipientGroupModel>) {
        businessUnits.update { current ->
            val parentsBUs = newGroups.filter { it.parent != null && it.parent?.groupType == GroupType.BUSINESS_UNIT }.mapNotNull { it.parent }

            val units = current.toMutableSet()
            units.addAll(parentsBUs)
            units
        }
    }
}
