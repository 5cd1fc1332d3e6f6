/*
 * The interactor turns group-selection actions into results for the task-assignee filter.
 * actionProcessor splits the action stream by action type. Each type runs through flatMapLatest,
 * so a new load cancels an unfinished one of the same type, while a root load and a groups load
 * can run side by side. Root loads ask the server which group kinds the task's assignees belong
 * to. Group loads go through the shared GroupChildrenPager, which keeps the pages loaded so far.
 * Each load is wrapped by asLoad, so it starts with LoadingStarted and ends with either
 * LoadingFinished, or LoadingFailed and Error.
 */
package com.vallelix.feature.groupselection.taskassignees

import com.vallelix.api.webservice.GroupService
import com.vallelix.feature.groupselection.GroupSelectionAction
import com.vallelix.feature.groupselection.GroupSelectionAction.LoadGroups
import com.vallelix.feature.groupselection.GroupSelectionAction.LoadRootScreen
import com.vallelix.feature.groupselection.GroupSelectionCollectionType.TaskDetailAssigneesFilter
import com.vallelix.feature.groupselection.GroupSelectionResult
import com.vallelix.feature.groupselection.GroupSelectionResult.TaskAssigneesResult
import com.vallelix.feature.groupselection.util.GroupChildrenPager
import com.vallelix.feature.groupselection.util.asLoad
import com.vallelix.module.data.model.domain.GroupType
import com.vallelix.module.data.model.domain.toRecipientModel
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
 * The task-assignee filter: the root offers the kinds of groups that the task's assignees belong
 * to (a local department counts for the business units above it); below, groups are listed as for
 * the recipient picker. Each load reports its result itself, so the subscribe actions have nothing
 * to add here.
 */
class GroupSelectionForTaskAssigneesInteractor @Inject constructor(
    private val groupService: GroupService,
    private val getGroupTypesUseCase: GetGroupTypesUseCase,
    private val sharedStorageUtils: SharedStorageUtils,
    private val children: GroupChildrenPager
) : CoInteractor<GroupSelectionAction, GroupSelectionResult> {

    /**
     * Actions that are neither LoadRootScreen nor LoadGroups are dropped by both filters and give
     * no result.
     */
    override fun actionProcessor(action: Flow<GroupSelectionAction>): Flow<GroupSelectionResult> =
        merge(
            action.filterIsInstance<LoadRootScreen>().flatMapLatest { loadRootScreen(it) },
            action.filterIsInstance<LoadGroups>().flatMapLatest { loadGroups(it) }
        )

    private fun loadRootScreen(action: LoadRootScreen): Flow<GroupSelectionResult> =
        flow {
            // The network eid is required; if it is null, the throw happens inside the flow, and
            // asLoad reports it as LoadingFailed and Error.
            val networkEid = sharedStorageUtils.networkEid!!
            // The action's type must be TaskDetailAssigneesFilter; any other type fails the cast,
            // which also ends as LoadingFailed and Error.
            val taskEid = (action.type as TaskDetailAssigneesFilter).taskEid
            // Only the kinds of the returned groups are kept. For example, a single local
            // department sets hasBusinessUnits but leaves hasDepartments false.
            val types = groupService.getTaskAssigneeGroups(networkEid, taskEid).embedded.groups.map { GroupType.of(it.type) }
            emit(
                TaskAssigneesResult.RootScreenLoaded(
                    hasBusinessUnits = types.any { it == GroupType.BUSINESS_UNIT || it == GroupType.LOCAL_DEPARTMENT },
                    hasDepartments = GroupType.DEPARTMENT in types,
                    hasBasicGroups = types.any { GroupType.isBasicGroup(it) },
                    groupTypes = getGroupTypesUseCase.getGroupTypes(networkEid),
                    type = action.type
                )
            )
        }.asLoad()

    /**
     * A filter may narrow the assignees to the parent group itself, so its row is enabled.
     */
    private fun loadGroups(action: LoadGroups): Flow<GroupSelectionResult> =
        flow {
            // This runs before emit, so children.groups and children.parent below already include
            // this page. Offset 0 replaces the earlier pages; a larger offset appends to them.
            val hasMore = children.load(action.parentGroupEid, action.offset)
            emit(
                TaskAssigneesResult.GroupsLoaded(
                    children.groups.map { it.toRecipientModel() },
                    children.parent?.toRecipientModel(),
                    action.parentGroupEid,
                    isParentEnabled = true,
                    getGroupTypesUseCase.getGroupTypes(sharedStorageUtils.networkEid)
                )
            )
            // HasMore comes after GroupsLoaded, so the list is shown before a consumer learns
            // whether another page can be requested.
            emit(GroupSelectionResult.HasMore(hasMore))
        }.asLoad()
}
