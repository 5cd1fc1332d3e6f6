/*
 * Fetches one page of the user's own tasks or of other tasks from the task service, using the
 * chosen sort and filter criteria, and mirrors that page into the task repository. Both public
 * methods build the same query values from the active user and the criteria. Page 0 replaces the
 * stored collection and later pages append to it. The reported total is then stored and
 * translations for the fetched tasks are removed. Each method returns whether the page came back
 * full, and any failure is logged and rethrown.
 */
package com.vallelix.usecase

import com.vallelix.api.webservice.TaskService
import com.vallelix.extensions.logOrReport
import com.vallelix.extensions.toZonedIsoString
import com.vallelix.module.data.model.api.response.MessageResponse
import com.vallelix.module.data.model.api.response.MessagesCollectionResponse
import com.vallelix.storage.repository.message.MessageTranslationRepository
import com.vallelix.storage.repository.task.TaskRepository
import com.vallelix.storage.repository.task.TaskRepository.TasksCollectionType
import com.vallelix.storage.repository.task.TaskSortAndFilterRepository.TaskSortAndFilterCriteria
import java.time.LocalDateTime

class FetchAndStoreTasksUseCase(
    private val taskService: TaskService,
    private val taskRepository: TaskRepository,
    private val getActiveUserUseCase: GetActiveUserUseCaseCo,
    private val messageTranslationRepository: MessageTranslationRepository,
) {

    /**
     * Fixed query values sent unchanged with every request made by both fetch methods.
     */
    private val embed = "messages,messages.recipients,messages.author,messages.completedBy,messages.attachments,messages.tags"
    private val authorProperties = "EID,fullName,avatarThumbnailUrl"

    /**
     * Loads one MY_TASKS page. Callers should request page 0 first, since only that page replaces
     * the stored collection before later pages are appended to it.
     */
    suspend fun getMyTasks(networkEid: String, page: Int = 0, pageSize: Int = 20, criteria: TaskSortAndFilterCriteria, fromDate: LocalDateTime? = null, toDate: LocalDateTime? = null): Boolean = try {
        val user = getActiveUserUseCase.execute()

        val filterByAssignedByEid = if (criteria.filters.showAssignedByMe) user.eid else null
        // The completion filter is null when completed tasks should be shown and false otherwise,
        // so the two choices send different values to the service.
        val filterByCompletedAtIsNull = if (criteria.filters.showCompletedTask) null else false
        val sortOptions = constructSortOptionsMap(criteria)

        // Empty tag or assignee lists become null rather than an empty string; see buildCsvQuery.
        val tagEidList = buildCsvQuery(criteria.filters.tagEidList)
        // Due-date bounds are optional, and a missing bound stays null when passed to the service.
        val fromDateQ = fromDate?.toZonedIsoString()
        val toDateQ = toDate?.toZonedIsoString()
        val assigneeEidList = buildCsvQuery(criteria.filters.assigneeFilterList.map { it.assigneeEid })

        val response: MessagesCollectionResponse = taskService.getMyTasks(
            networkEid,
            filterByAssignedByEid,
            user.eid,
            embed,
            authorProperties,
            pageSize,
            page,
            filterByCompletedAtIsNull,
            tagEidList = tagEidList,
            sortOptions = sortOptions,
            dueDateFrom = fromDateQ,
            dueDateUntil = toDateQ,
            assigneeEidList = assigneeEidList,
        )
        // Page 0 replaces whatever was stored for this collection and any other page is appended,
        // so a refresh must restart at 0 or stale tasks remain.
        when (page) {
            0 -> taskRepository.saveMultiple(networkEid, response.messages, TasksCollectionType.MY_TASKS)
            else -> taskRepository.addMultiple(networkEid, response.messages, TasksCollectionType.MY_TASKS)
        }
        // The total count is updated only when the response carries pagination; otherwise the
        // previously stored total stays.
        response.pagination?.let { pagination -> taskRepository.saveTasksTotalCount(pagination.total, TasksCollectionType.MY_TASKS) }
        clearTaskTranslations(response.messages)

        // A full page means more may follow. With pageSize 20, 20 messages return true and 13
        // return false. A last page holding exactly 20 still returns true, and the next request
        // then comes back short and returns false.
        response.messages.size >= pageSize
    } catch (error: Throwable) {
        // The error is logged and then rethrown, so the caller still receives the failure.
        logOrReport(error, TAG)
        throw error
    }

    /**
     * Joins the items with commas, so ["a", "b"] gives "a,b"; an empty list gives null.
     */
    private fun buildCsvQuery(list: List<String>) = list.takeIf { list.isNotEmpty() }?.joinToString(",")

    /**
     * Same flow as getMyTasks, but it calls the other-tasks endpoint and stores results under
     * OTHER_TASKS, so changes to query building must be made in both methods.
     */
    suspend fun getOtherTasks(networkEid: String, page: Int = 0, pageSize: Int = 20, criteria: TaskSortAndFilterCriteria, fromDate: LocalDateTime? = null, toDate: LocalDateTime? = null): Boolean = try {
        val user = getActiveUserUseCase.execute()

        val filterByAssignedByEid = if (criteria.filters.showAssignedByMe) user.eid else null
        val filterByCompletedAtIsNull = if (criteria.filters.showCompletedTask) null else false
        val sortOptions = constructSortOptionsMap(criteria)

        val tagEidList = buildCsvQuery(criteria.filters.tagEidList)
        val fromDateQ = fromDate?.toZonedIsoString()
        val toDateQ = toDate?.toZonedIsoString()
        val assigneeEidList = buildCsvQuery(criteria.filters.assigneeFilterList.map { it.assigneeEid })

        val response: MessagesCollectionResponse = taskService.getOtherTasks(
            networkEid,
            filterByAssignedByEid,
            user.eid,
            embed,
            authorProperties,
            pageSize,
            page,
            filterByCompletedAtIsNull,
            tagEidList = tagEidList,
            sortOptions = sortOptions,
            dueDateFrom = fromDateQ,
            dueDateUntil = toDateQ,
            assigneeEidList = assigneeEidList,
        )
        when (page) {
            0 -> taskRepository.saveMultiple(networkEid, response.messages, TasksCollectionType.OTHER_TASKS)
            else -> taskRepository.addMultiple(networkEid, response.messages, TasksCollectionType.OTHER_TASKS)
        }
        response.pagination?.let { pagination -> taskRepository.saveTasksTotalCount(pagination.total, TasksCollectionType.OTHER_TASKS) }
        clearTaskTranslations(response.messages)

        response.messages.size >= pageSize
    } catch (error: Throwable) {
        logOrReport(error, TAG)
        throw error
    }

    /**
     * Maps the chosen sort field to its query key with the chosen direction. buildMap keeps
     * insertion order, so the primary key comes first.
     */
    private fun constructSortOptionsMap(criteria: TaskSortAndFilterCriteria): Map<String, String> {
        val sortBy = criteria.sortBy
        val order = criteria.order
        return buildMap {
            when (sortBy) {
                TaskSortAndFilterCriteria.Sorting.TASK_NAME -> {
                    put(SORT_TITLE, order.query)
                }
                TaskSortAndFilterCriteria.Sorting.CREATION_DATE -> {
                    put(SORT_CREATED, order.query)
                }
                // For DUE_DATE ascending the map holds three entries: sort[dueDate] with the
                // ascending value, then sort[completedAt] and sort[created], both descending
                // whatever order was chosen.
                TaskSortAndFilterCriteria.Sorting.DUE_DATE -> {
                    put(SORT_DUE_DATE, order.query)
                    // Secondary sorting by completion and creation date, both descending
                    put(SORT_COMPLETED_AT, TaskSortAndFilterCriteria.Order.DESCENDING.query)
                    put(SORT_CREATED, TaskSortAndFilterCriteria.Order.DESCENDING.query)
                }
            }
        }
    }

    /**
     * Removes any stored translation for each fetched task's eid, with one remove call per task;
     * an empty page removes nothing.
     */
    private fun clearTaskTranslations(tasks: List<MessageResponse>) {
        tasks.forEach {
            messageTranslationRepository.remove(it.eid)
        }
    }

    companion object {

        private val TAG = FetchAndStoreTasksUseCase::class.java.simpleName

        /**
         * Sort query keys, each paired with an order's query value in constructSortOptionsMap.
         */
        private const val SORT_TITLE = "sort[title]"
        private const val SORT_CREATED = "sort[created]"
        private const val SORT_COMPLETED_AT = "sort[completedAt]"
        private const val SORT_DUE_DATE = "sort[dueDate]"
    }
}
