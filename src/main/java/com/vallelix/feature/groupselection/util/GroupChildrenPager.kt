package com.vallelix.feature.groupselection.util

import com.vallelix.api.webservice.GroupService
import com.vallelix.feature.groupselection.GroupSelectionResult
import com.vallelix.module.data.model.api.response.GroupResponse
import com.vallelix.ui.models.RootGroupEid
import com.vallelix.util.SharedStorageUtils
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import javax.inject.Inject

/**
 * The filters' children of a group selection entry, page by page: a root item lists the groups of
 * its kind, a business unit its local departments. Keeps the pages loaded so far and the parent.
 */
class GroupChildrenPager @Inject constructor(
    private val groupService: GroupService,
    private val sharedStorageUtils: SharedStorageUtils
) {
    var groups: List<GroupResponse> = emptyList()
        private set
    var parent: GroupResponse? = null
        private set

    /**
     * Offset 0 starts over and also fetches the parent group. Returns whether more pages follow.
     */
    suspend fun load(parentGroupEid: String, offset: Int): Boolean {
        val networkEid = sharedStorageUtils.networkEid!!
        val parentEid = parentGroupEid.takeIf { RootGroupEid.parse(it) == null }
        val type = GroupSelectionUtil.getChildGroupType(parentGroupEid).type
        val page = groupService.getGroups(networkEid, type, parentEid, offset, PAGE_SIZE)
        if (offset == 0) {
            parent = parentEid?.let { groupService.getGroup(networkEid, it) }
        }
        groups = if (offset == 0) page.embedded.groups else groups + page.embedded.groups
        return offset + page.embedded.groups.size < page.total
    }

    private companion object {
        const val PAGE_SIZE = 20
    }
}

/**
 * Brackets a load with LoadingStarted and LoadingFinished; a failure gives LoadingFailed and Error.
 */
fun Flow<GroupSelectionResult>.asLoad(): Flow<GroupSelectionResult> =
    onStart { emit(GroupSelectionResult.LoadingStarted) }
        .onCompletion { cause -> if (cause == null) emit(GroupSelectionResult.LoadingFinished) }
        .catch { error ->
            emit(GroupSelectionResult.LoadingFailed)
            emit(GroupSelectionResult.Error(error))
        }
