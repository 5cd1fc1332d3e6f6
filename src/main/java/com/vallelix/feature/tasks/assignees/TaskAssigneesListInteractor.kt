/*
 * Loads paged lists of a task's assignees, split into completed and not-completed, and publishes
 * them per filter group. Each load action fetches one page through a callback-based use case that
 * is wrapped as a suspend call. The first page replaces the cached list for that filter group in
 * one of two state flows, and later pages append to it. Subscribe actions combine both caches and
 * emit the lists for their filter group whenever either cache changes. Each load emits
 * LoadingStarted, then either LoadingFinished with the hasMore flag and total count, or Error.
 */
package com.vallelix.feature.tasks.assignees

import com.vallelix.feature.tasks.assignees.TaskAssigneesListAction.LoadAssigneesCompleted
import com.vallelix.feature.tasks.assignees.TaskAssigneesListAction.LoadAssigneesNotCompleted
import com.vallelix.feature.tasks.assignees.TaskAssigneesListAction.SubscribeToAssignees
import com.vallelix.feature.tasks.assignees.TaskAssigneesListResult.AssigneesLoaded
import com.vallelix.module.data.model.api.response.UserResponse
import com.vallelix.module.data.model.domain.UserModel
import com.vallelix.module.data.model.domain.toModel
import com.vallelix.usecase.GetUsersUseCase
import com.vallelix.util.SharedStorageUtils
import com.vallelix.util.combineLatestWithPair
import com.vallelix.viewmodel.rx.CoInteractor
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.update

class TaskAssigneesListInteractor(
        private val getUsersUseCase: GetUsersUseCase,
        sharedStorageUtils: SharedStorageUtils
) : CoInteractor<TaskAssigneesListAction, TaskAssigneesListResult> {

    /**
     * Read once at construction. The !! makes construction throw if storage has no network id, so
     * every later request can rely on a non-null value.
     */
    private val networkEid = sharedStorageUtils.getNetworkEid()!!

    /**
     * Both maps are keyed by filterGroupEid, and a null key is allowed. They are replaced as whole
     * new maps inside update, so the state flow sees a changed value and pushes it to subscribers.
     */
    private val assigneesCompleted = MutableStateFlow<Map<String?, List<UserModel>>>(mapOf())
    private val assigneesNotCompleted = MutableStateFlow<Map<String?, List<UserModel>>>(mapOf())

    private fun loadAssigneesCompleted(completed: LoadAssigneesCompleted): Flow<TaskAssigneesListResult> =
            flow {
                emit(TaskAssigneesListResult.CompletedResult.LoadingStarted)
                val (hasMore, totalCount, users) = getUsers(TaskAssigneesCollectionType.COMPLETED, completed.parentEid, completed.filterGroupEid, completed.offset)
                // Offset 0 means a fresh first page, so it replaces any cached list for this
                // filter group instead of adding duplicates to it. Any other offset is treated as
                // a follow-up page.
                if (completed.offset == 0) {
                    saveAssigneesCompletedList(completed, users)
                } else {
                    addAssigneesCompletedList(completed, users)
                }

                emit(TaskAssigneesListResult.CompletedResult.LoadingFinished(hasMore, totalCount))
            }.catch { throwable -> emit(TaskAssigneesListResult.CompletedResult.Error(throwable)) }

    private fun saveAssigneesCompletedList(completed: LoadAssigneesCompleted, list: List<UserModel>) {
        assigneesCompleted.update {
            val mutableMap = it.toMutableMap()
            mutableMap[completed.filterGroupEid] = list
            mutableMap
        }
    }

    private fun addAssigneesCompletedList(completed: LoadAssigneesCompleted, list: List<UserModel>) {
        assigneesCompleted.update {
            val mutableMap = it.toMutableMap()
            // The existing list is copied before new users are added, so the list held by the
            // previous map is left unchanged. If nothing is cached for this key, the page becomes
            // the list. For example, 20 cached users plus a 5-user page at offset 20 gives 25
            // users.
            mutableMap[completed.filterGroupEid] = mutableMap[completed.filterGroupEid]?.toMutableList()?.also { completedList ->
                completedList.addAll(list)
            } ?: list
            mutableMap
        }
    }

    private fun loadAssigneesNotCompleted(notCompleted: LoadAssigneesNotCompleted): Flow<TaskAssigneesListResult> =
            flow {
                emit(TaskAssigneesListResult.NotCompletedResult.LoadingStarted)
                val (hasMore, totalCount, users) = getUsers(TaskAssigneesCollectionType.NOT_COMPLETED, notCompleted.parentEid, notCompleted.filterGroupEid, notCompleted.offset)
                if (notCompleted.offset == 0) {
                    saveAssigneesNotCompletedList(notCompleted, users)
                } else {
                    addAssigneesNotCompletedList(notCompleted, users)
                }

                emit(TaskAssigneesListResult.NotCompletedResult.LoadingFinished(hasMore, totalCount))
            }.catch { throwable -> emit(TaskAssigneesListResult.NotCompletedResult.Error(throwable)) }

    /**
     * flatMapMerge lets several load requests run at the same time without cancelling each other.
     * flatMapLatest cancels the previous subscription when a new SubscribeToAssignees arrives, so
     * only the latest filter group's lists are emitted.
     */
    override fun actionProcessor(action: Flow<TaskAssigneesListAction>): Flow<TaskAssigneesListResult> = merge(
            action.filterIsInstance<LoadAssigneesCompleted>().flatMapMerge { loadAssigneesCompleted(it) },
            action.filterIsInstance<LoadAssigneesNotCompleted>().flatMapMerge { loadAssigneesNotCompleted(it) },
            action.filterIsInstance<SubscribeToAssignees>().flatMapLatest { subscribeToAssignees(it) }
    )

    private fun saveAssigneesNotCompletedList(notCompleted: LoadAssigneesNotCompleted, list: List<UserModel>) {
        assigneesNotCompleted.update {
            val mutableMap = it.toMutableMap()
            mutableMap[notCompleted.filterGroupEid] = list
            mutableMap
        }
    }

    private fun addAssigneesNotCompletedList(notCompleted: LoadAssigneesNotCompleted, list: List<UserModel>) {
        assigneesNotCompleted.update {
            val mutableMap = it.toMutableMap()
            mutableMap[notCompleted.filterGroupEid] = mutableMap[notCompleted.filterGroupEid]?.toMutableList()?.also { notCompletedList ->
                notCompletedList.addAll(list)
            } ?: list
            mutableMap
        }
    }

    private fun subscribeToAssignees(action: SubscribeToAssignees): Flow<TaskAssigneesListResult> {
        // Both inputs are state flows that hold a current value, so a new subscriber can be given
        // the lists already loaded. A filter group with nothing loaded yet maps to an empty list.
        return combineLatestWithPair(assigneesCompleted.asStateFlow(), assigneesNotCompleted.asStateFlow())
                .mapLatest { (completed, notCompleted) ->
                    AssigneesLoaded(
                            assigneesCompleted = completed[action.filterGroupEid] ?: emptyList(),
                            assigneesNotCompleted = notCompleted[action.filterGroupEid] ?: emptyList()
                    )
                }
    }

    /**
     * Bridges the listener-based use case into a suspend call. The coroutine resumes once, with
     * the result or with the listener's error. The cursor is passed as the offset and PAGE_SIZE as
     * the limit.
     */
    private suspend fun getUsers(
            type: TaskAssigneesCollectionType,
            parentEid: String,
            filterGroupEid: String?,
            cursor: Int
    ): Triple<Boolean, Int, List<UserModel>> = suspendCoroutine { continuation ->
        val usersType = when (type) {
            TaskAssigneesCollectionType.COMPLETED -> GetUsersUseCase.UsersCollectionType.TASK_COMPLETED
            TaskAssigneesCollectionType.NOT_COMPLETED -> GetUsersUseCase.UsersCollectionType.TASK_NOT_COMPLETED
        }
        getUsersUseCase.getUsers(networkEid,
                filterGroupEid,
                parentEid,
                null,
                null,
                usersType,
                cursor,
                PAGE_SIZE,
                object : GetUsersUseCase.Listener {
                    override fun onSuccess(users: List<UserResponse>, totalCount: Int) {
                        // A full page means more users may follow
                        val hasMore = users.size == PAGE_SIZE
                        // For example, a page of 20 users sets hasMore to true, while a page of 7
                        // sets it to false.
                        val models = users.map {
                            it.toModel()
                        }
                        continuation.resume(Triple(hasMore, totalCount, models))
                    }

                    override fun onError(throwable: Throwable) {
                        // The rethrown exception leaves the load flow and is caught there, where
                        // it becomes that section's Error result.
                        continuation.resumeWithException(throwable)
                    }
                })
    }

    companion object {
        /**
         * The same value is used as the request limit and as the full-page test for hasMore.
         */
        private const val PAGE_SIZE = 20
    }
}
