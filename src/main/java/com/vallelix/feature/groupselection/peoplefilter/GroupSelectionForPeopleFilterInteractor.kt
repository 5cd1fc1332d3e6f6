/*
 * Serves the people filter's root screen and its group pages as result flows. The root load reads
 * the group types and the user's groups. It then reports either an external user's own groups or
 * whether business units and departments exist. Group pages go through the injected
 * GroupChildrenPager, whose groups and parent are read right after its load.
 */
package com.vallelix.feature.groupselection.peoplefilter

import com.vallelix.api.webservice.GroupService
import com.vallelix.feature.groupselection.GroupSelectionAction
import com.vallelix.feature.groupselection.GroupSelectionAction.LoadGroups
import com.vallelix.feature.groupselection.GroupSelectionAction.LoadRootScreen
import com.vallelix.feature.groupselection.GroupSelectionResult
import com.vallelix.feature.groupselection.GroupSelectionResult.PeopleFilterResult
import com.vallelix.feature.groupselection.util.GroupChildrenPager
import com.vallelix.feature.groupselection.util.asLoad
import com.vallelix.module.data.model.domain.GroupType
import com.vallelix.module.data.model.domain.toGroupModel
import com.vallelix.usecase.GetGroupTypesUseCase
import com.vallelix.util.SharedStorageUtils
import com.vallelix.viewmodel.rx.CoInteractor
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.merge
import javax.inject.Inject

/**
 * The people filter: an external user's root lists the user's own groups, anyone else's the
 * business units and departments. Each load reports its result itself, so the subscribe actions
 * have nothing to add here.
 */
class GroupSelectionForPeopleFilterInteractor @Inject constructor(
    private val groupService: GroupService,
    private val getGroupTypesUseCase: GetGroupTypesUseCase,
    private val sharedStorageUtils: SharedStorageUtils,
    private val children: GroupChildrenPager
) : CoInteractor<GroupSelectionAction, GroupSelectionResult> {

    /**
     * Only the two load actions are handled, and any other action produces nothing. flatMapLatest
     * cancels an unfinished load when a newer one of the same kind arrives.
     */
    override fun actionProcessor(action: Flow<GroupSelectionAction>): Flow<GroupSelectionResult> =
        merge(
            action.filterIsInstance<LoadRootScreen>().flatMapLatest { loadRootScreen(it) },
            action.filterIsInstance<LoadGroups>().flatMapLatest { loadGroups(it) }
        )

    private fun loadRootScreen(action: LoadRootScreen): Flow<GroupSelectionResult> =
        flow {
            // The !! throws inside the flow when no network is stored, so the load fails with that
            // error.
            val networkEid = sharedStorageUtils.networkEid!!
            val groupTypes = getGroupTypesUseCase.getGroupTypes(networkEid)
            val userGroups = groupService.getUserGroups(networkEid, sharedStorageUtils.userEid!!)
            // The external flag of the reply picks the branch.
            if (userGroups.external) {
                val groups = userGroups.embedded.groups.map { it.toGroupModel() }
                emit(PeopleFilterResult.RootScreenLoadedExternalUser(groups, groupTypes, action.type))
            } else {
                // Makes two sequential count queries, one per group type.
                val hasBusinessUnits = hasGroups(networkEid, GroupType.BUSINESS_UNIT)
                val hasDepartments = hasGroups(networkEid, GroupType.DEPARTMENT)
                emit(PeopleFilterResult.RootScreenLoaded(hasBusinessUnits, hasDepartments, groupTypes, action.type))
            }
        }.asLoad()

    /**
     * Only the reply's total is read, and a total above zero means the network has at least one
     * group of that type.
     */
    private suspend fun hasGroups(networkEid: String, type: GroupType) =
        groupService.getGroups(networkEid, type.type, null, 0, 1).total > 0

    private fun loadGroups(action: LoadGroups): Flow<GroupSelectionResult> =
        flow {
            // load returns whether more children remain and leaves its groups and parent on the
            // pager, which is why those are read after it.
            val hasMore = children.load(action.parentGroupEid, action.offset)
            emit(
                PeopleFilterResult.GroupsLoaded(
                    children.groups.map { it.toGroupModel() },
                    children.parent?.toGroupModel(),
                    action.parentGroupEid,
                    getGroupTypesUseCase.getGroupTypes(sharedStorageUtils.networkEid)
                )
            )
            // Sent after GroupsLoaded, so the items arrive before the more flag.
            emit(GroupSelectionResult.HasMore(hasMore))
        }.asLoad()
}
