/*
 * Loads one page of recipient groups of the chosen kind from the server into the recipient group
 * cache and tells the caller whether another page is left. Before each fetch the cache is checked
 * against the stored network, user and message type. The kind is then mapped to the server's group
 * type and the page is turned into recipient group models. The offset decides whether the models
 * replace the cached list or extend it.
 */
package com.vallelix.usecase

import com.vallelix.api.webservice.GroupService
import com.vallelix.module.data.model.domain.GroupType
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.module.data.model.domain.toRecipientGroupModel
import com.vallelix.storage.repository.RecipientGroupRepository
import com.vallelix.storage.repository.RecipientGroupRepository.GroupRecipientType
import com.vallelix.util.SharedStorageUtils
import javax.inject.Inject

/**
 * Fetches one page of recipient groups into RecipientGroupRepository, whose subscribers then see
 * them.
 */
class LoadRecipientGroupsUseCase @Inject constructor(
    private val groupService: GroupService,
    private val recipientGroupRepository: RecipientGroupRepository,
    private val sharedStorageUtils: SharedStorageUtils
) {

    /**
     * The first page (offset 0) replaces what is cached for the type and parent, later pages are
     * added to it. Returns whether more pages follow.
     */
    suspend fun execute(
        messageType: MessageModel.Type,
        groupRecipientType: GroupRecipientType,
        parentEid: String?,
        offset: Int,
        limit: Int = PAGE_SIZE
    ): Boolean {
        // Both session values are read with !!, so a call before sign-in has stored them throws.
        val networkEid = sharedStorageUtils.networkEid!!
        recipientGroupRepository.validateCache(networkEid, sharedStorageUtils.userEid!!, messageType)
        val page = groupService.getGroups(networkEid, groupRecipientType.groupType().type, parentEid, offset, limit)
        val groups = page.embedded.groups.map { it.toRecipientGroupModel() }
        if (offset == 0) {
            recipientGroupRepository.saveGroups(groupRecipientType, parentEid, groups)
        } else {
            recipientGroupRepository.addGroups(groupRecipientType, parentEid, groups)
        }
        // With the default page size, offset 20 returning 20 groups out of a total of 45 gives 40
        // < 45, so true; offset 40 returning 5 gives 45 < 45, so false.
        return offset + groups.size < page.total
    }

    private fun GroupRecipientType.groupType() = when (this) {
        GroupRecipientType.BUSINESS_UNITS -> GroupType.BUSINESS_UNIT
        GroupRecipientType.DEPARTMENTS -> GroupType.DEPARTMENT
        GroupRecipientType.LOCAL_DEPARTMENTS -> GroupType.LOCAL_DEPARTMENT
        GroupRecipientType.GROUPS -> GroupType.GROUP
    }

    private companion object {
        const val PAGE_SIZE = 20
    }
}
