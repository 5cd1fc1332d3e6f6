/*
 * Turns task form values into a TaskRequest and sends it to create or update a task in the
 * session's network. createTask and updateTask both build their body with request, so they send
 * the same fields, and each needs a network eid in the session.
 */
package com.vallelix.usecase

import com.vallelix.api.webservice.TaskRequest
import com.vallelix.api.webservice.TaskService
import com.vallelix.module.data.model.domain.TagModel
import com.vallelix.ui.fragments.tasks.RecipientType
import com.vallelix.ui.fragments.tasks.TaskType
import com.vallelix.util.SharedStorageUtils
import java.time.LocalDateTime
import java.time.ZoneId
import javax.inject.Inject

/**
 * Sends a new task, or a change of one, to the server.
 */
class CreateTaskUseCase @Inject constructor(
    private val taskService: TaskService,
    private val sharedStorageUtils: SharedStorageUtils
) {
    /**
     * What a task is sent with besides its fields; types are the server's names. No recipient yet: empty eid.
     */
    data class CreateTaskParams(
        val recipientEid: String = "",
        val recipientName: String = "",
        val recipientIconUrl: String? = null,
        val recipientType: String = RecipientType.USER.type,
        val taskType: String = TaskType.INDIVIDUAL.type,
        val isMemberOfGroupRecipient: Boolean = false,
        val tags: List<TagModel> = emptyList()
    )

    /**
     * Returns the new task's eid.
     */
    suspend fun createTask(params: CreateTaskParams, title: String, dueDate: LocalDateTime?, body: String?, attachmentIds: List<String>): String =
        taskService.createTask(sharedStorageUtils.networkEid!!, request(params, title, dueDate, body, attachmentIds)).eid

    /**
     * Sends the whole request for the task with taskEid and returns whatever the service returns.
     */
    suspend fun updateTask(taskEid: String, params: CreateTaskParams, title: String, dueDate: LocalDateTime?, body: String?, attachmentIds: List<String>) =
        taskService.updateTask(sharedStorageUtils.networkEid!!, taskEid, request(params, title, dueDate, body, attachmentIds))

    /**
     * The due date is read in the device's time zone and sent as ISO-8601 text with its offset, or
     * as null when there is none; tags are sent as their eids only.
     */
    private fun request(params: CreateTaskParams, title: String, dueDate: LocalDateTime?, body: String?, attachmentIds: List<String>) = TaskRequest(
        title = title,
        body = body,
        type = params.taskType,
        dueDate = dueDate?.atZone(ZoneId.systemDefault())?.toOffsetDateTime()?.toString(),
        recipientEid = params.recipientEid,
        recipientType = params.recipientType,
        tagEids = params.tags.map { it.eid },
        attachmentEids = attachmentIds
    )
}
