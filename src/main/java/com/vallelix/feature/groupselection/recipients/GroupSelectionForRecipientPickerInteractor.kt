/*
 * Turns a stream of group-selection actions for a recipient picker into a stream of results. Load
 * actions only write fetched recipient groups into the repository. Subscribe actions observe that
 * repository together with the stored "network_eid" preference and turn each update into a screen
 * result. A screen therefore needs both a subscribe action to see data and a load action to fill
 * it. Failures are caught inside each flow and emitted as Error results.
 */
package com.vallelix.feature.groupselection.recipients

import com.vallelix.feature.groupselection.GroupSelectionAction
import com.vallelix.feature.groupselection.GroupSelectionAction.LoadGroups
import com.vallelix.feature.groupselection.GroupSelectionAction.LoadRootScreen
import com.vallelix.feature.groupselection.GroupSelectionAction.SubscribeToGroups
import com.vallelix.feature.groupselection.GroupSelectionAction.SubscribeToRootScreen
import com.vallelix.feature.groupselection.GroupSelectionCollectionType
import com.vallelix.feature.groupselection.GroupSelectionCollectionType.TasksRecipientPicker
import com.vallelix.feature.groupselection.GroupSelectionResult
import com.vallelix.feature.groupselection.util.GroupSelectionUtil
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.storage.repository.RecipientGroupRepository
import com.vallelix.storage.repository.RecipientGroupRepository.GroupRecipientType.BUSINESS_UNITS
import com.vallelix.storage.repository.RecipientGroupRepository.GroupRecipientType.DEPARTMENTS
import com.vallelix.storage.repository.RecipientGroupRepository.GroupRecipientType.GROUPS
import com.vallelix.storage.repository.RecipientGroupRepository.GroupRecipientType.LOCAL_DEPARTMENTS
import com.vallelix.storage.repository.SharedPreferenceObserverRepository
import com.vallelix.ui.models.RootGroupEid
import com.vallelix.usecase.GetGroupTypesUseCase
import com.vallelix.usecase.LoadRecipientGroupsUseCase
import com.vallelix.util.Quadruple
import com.vallelix.util.combineLatestWithPair
import com.vallelix.viewmodel.rx.CoInteractor
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.take

@Suppress("TooManyFunctions")
class GroupSelectionForRecipientPickerInteractor(
    private val getGroupTypesUseCase: GetGroupTypesUseCase,
    private val loadRecipientGroupsUseCase: LoadRecipientGroupsUseCase,
    private val recipientGroupRepository: RecipientGroupRepository,
    private val sharedPreferenceObserverRepository: SharedPreferenceObserverRepository
) : CoInteractor<GroupSelectionAction, GroupSelectionResult> {

    /**
     * Each action kind gets its own flatMapLatest, so a new action of one kind cancels only the
     * earlier flow of that kind. Flows of different kinds run at the same time, and merge
     * interleaves their results.
     */
    override fun actionProcessor(action: Flow<GroupSelectionAction>): Flow<GroupSelectionResult> =
        merge(
            action.filterIsInstance<LoadRootScreen>().flatMapLatest { loadRootScreen(it) },
            action.filterIsInstance<SubscribeToRootScreen>().flatMapLatest { subscribeToRootScreen(it) },
            action.filterIsInstance<LoadGroups>().flatMapLatest { loadGroups(it) },
            action.filterIsInstance<SubscribeToGroups>().flatMapLatest { subscribeToGroups(it) }
        )

    private fun loadRootScreen(action: LoadRootScreen): Flow<GroupSelectionResult> =
        flow<GroupSelectionResult> {
            val messageType = GroupSelectionUtil.getMessageTypeByCollectionType(action.type)

            // Root lists are fetched in parallel; results arrive through the repository subscriptions
            coroutineScope {
                // If any fetch throws, coroutineScope cancels the other three and the exception
                // reaches catch, which emits Error. Local departments are fetched with a limit of
                // 100, the other three types with the default of 20.
                awaitAll(
                    async { loadRootRecipientGroupsUseCase(messageType, BUSINESS_UNITS) },
                    async { loadRootRecipientGroupsUseCase(messageType, DEPARTMENTS) },
                    async { loadRootRecipientGroupsUseCase(messageType, LOCAL_DEPARTMENTS, 100) },
                    async { loadRootRecipientGroupsUseCase(messageType, GROUPS) }
                )
            }
        }
            .onStart { emit(GroupSelectionResult.LoadingStarted) }
            .catch { error -> emit(GroupSelectionResult.Error(error)) }

    /**
     * Fetches the first page of a root list: null parent, offset 0. The Boolean that execute
     * returns is discarded here, unlike in loadGroups.
     */
    private suspend fun loadRootRecipientGroupsUseCase(
        messageType: MessageModel.Type,
        groupType: RecipientGroupRepository.GroupRecipientType,
        limit: Int = 20
    ) {
        loadRecipientGroupsUseCase.execute(messageType, groupType, null, 0, limit)
    }

    private fun loadGroups(action: LoadGroups): Flow<GroupSelectionResult> =
        flow {
            emit(GroupSelectionResult.LoadingStarted)

            val messageType = GroupSelectionUtil.getMessageTypeByCollectionType(action.type)
            // For a root sentinel eid, the group type comes from the sentinel and the parent is
            // null. Any other eid is passed as the parent itself. No limit is given here. The
            // returned flag is reported as HasMore.
            val hasMore = loadRecipientGroupsUseCase.execute(
                messageType,
                action.parentGroupEid.getGroupRecipientType(),
                if (action.parentGroupEid.isGroupEidRoot()) null else action.parentGroupEid,
                action.offset
            )
            // Results come in the order LoadingStarted, HasMore, LoadingFinished. On an exception,
            // catch emits Error and LoadingFinished is not emitted.
            emit(GroupSelectionResult.HasMore(hasMore))

            emit(GroupSelectionResult.LoadingFinished)
        }
            .catch { error -> emit(GroupSelectionResult.Error(error)) }

    /**
     * combine emits only after all four sources have emitted at least once. network_eid is read
     * just once, so later preference changes do not re-emit, while changes to the three lists do.
     * Local departments are not observed.
     */
    @Suppress("LongMethod")
    private fun subscribeToRootScreen(action: SubscribeToRootScreen): Flow<GroupSelectionResult> =
        combine(
            recipientGroupRepository.observeGroups(BUSINESS_UNITS, null),
            recipientGroupRepository.observeGroups(DEPARTMENTS, null),
            recipientGroupRepository.observeGroups(GROUPS, null),
            sharedPreferenceObserverRepository
                .observeKey<String>("network_eid")
                .take(count = 1)
        ) { businessUnits, departments, groups, networkEid ->
            Quadruple(businessUnits, departments, groups, networkEid)
        }
            .mapLatest<_, GroupSelectionResult> { (businessUnits, departments, groups, networkEid) ->
                val showUsers = action.type.shouldShowUsers()

                // Only whether each list is empty reaches the result. For example, no business
                // units and two departments give hasBusinessUnits false and hasDepartments true.
                val hasBusinessUnits = businessUnits.isNotEmpty()
                val hasDepartments = departments.isNotEmpty()
                val hasGroups = groups.isNotEmpty()

                // mapLatest drops an unfinished mapping when a newer combination arrives, so only
                // the latest lists produce a result.
                GroupSelectionResult.RecipientResult.RootScreenLoaded(
                    showUsers,
                    hasBusinessUnits,
                    hasDepartments,
                    hasGroups,
                    getGroupTypesUseCase.getGroupTypes(networkEid),
                    action.type
                )
            }
            .catch { error -> emit(GroupSelectionResult.Error(error)) }

    /**
     * Observes the children of the given parent, or the top-level list of the sentinel's type when
     * the parent is a root eid. As in the root screen, network_eid is taken once and combined with
     * every group update.
     */
    private fun subscribeToGroups(action: SubscribeToGroups): Flow<GroupSelectionResult> =
        recipientGroupRepository.observeGroups(
            action.parentGroupEid.getGroupRecipientType(),
            if (action.parentGroupEid.isGroupEidRoot()) null else action.parentGroupEid
        )
            .combineLatestWithPair(
                sharedPreferenceObserverRepository
                    .observeKey<String>("network_eid")
                    .take(count = 1)
            )
            .mapLatest<_, GroupSelectionResult> { (groups, networkEid) ->
                GroupSelectionResult.RecipientResult.GroupsLoaded(
                    groups,
                    if (action.parentGroupEid.isGroupEidRoot()) {
                        null
                    } else {
                        // A parent group is looked up only for a non-root eid. Root lists report
                        // null as their parent.
                        recipientGroupRepository.getParentGroup(action.parentGroupEid)
                    },
                    action.parentGroupEid,
                    getGroupTypesUseCase.getGroupTypes(networkEid),
                    action.type
                )
            }
            .catch { error -> emit(GroupSelectionResult.Error(error)) }

    /**
     * Only the three named sentinels select their own type. Every other parse result falls to
     * LOCAL_DEPARTMENTS, including an eid that does not parse to a root.
     */
    private fun String?.getGroupRecipientType(): RecipientGroupRepository.GroupRecipientType =
        when (RootGroupEid.parse(this)) {
            RootGroupEid.BUSINESS_UNIT -> BUSINESS_UNITS
            RootGroupEid.GLOBAL_DEPARTMENT -> DEPARTMENTS
            RootGroupEid.BASIC_GROUPS -> GROUPS
            else -> LOCAL_DEPARTMENTS
        }

    /**
     * An eid counts as a root exactly when RootGroupEid.parse recognises it. These roots are the
     * sentinels that become a null parent in both the load and observe calls.
     */
    private fun String?.isGroupEidRoot(): Boolean = RootGroupEid.parse(this) != null

    /**
     * Only TasksRecipientPicker carries a showUsers flag. Every other collection type hides users
     * on the root screen.
     */
    private fun GroupSelectionCollectionType.shouldShowUsers(): Boolean {
        return when (this) {
            is TasksRecipientPicker -> this.showUsers
            else -> false
        }
    }
}
