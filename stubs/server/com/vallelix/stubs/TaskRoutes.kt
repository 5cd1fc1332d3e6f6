package com.vallelix.stubs

import com.vallelix.api.webservice.TaskRequest
import com.vallelix.api.webservice.UploadService
import com.vallelix.module.data.model.api.response.ComposeTaskResponse
import com.vallelix.module.data.model.api.response.GroupResponse
import com.vallelix.module.data.model.api.response.TaskResponse
import com.vallelix.stubs.Router.Companion.json
import com.vallelix.stubs.Router.Companion.status
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartReader

/**
 * Tasks (create, get, change), the network's tags and features, what a user may do, and uploads.
 */
fun Router.taskRoutes(data: StubData) {
    fun recipient(task: StubData.Task): TaskResponse.Recipient = if (task.recipientType == "user") {
        val user = data.user(task.recipientEid)
        TaskResponse.Recipient(user.eid, "${user.firstName} ${user.lastName}", "user", user.avatarUrl, null)
    } else {
        val group = data.groups.first { it.eid == task.recipientEid }
        val metadata = GroupResponse.EndUserMetadata(
            isMember = group.eid in data.memberships[data.activeUserEid].orEmpty(),
            permissions = data.groupPermissions[data.activeUserEid to group.eid].orEmpty()
        )
        TaskResponse.Recipient(group.eid, group.name, "group", group.emblemUrl, metadata)
    }

    fun response(task: StubData.Task) = TaskResponse(
        task.eid, task.title, task.body, task.type, task.dueDate, "edit,delete",
        listOf(recipient(task)), data.tags.filter { it.eid in task.tagEids }
    )

    on("POST", "networks/{}/tasks") { call ->
        val request = call.body(TaskRequest::class.java)
        val task = StubData.Task(
            "task-${data.tasks.size + 1}", request.title, request.body, request.type, request.dueDate,
            request.recipientEid, request.recipientType, request.tagEids, request.attachmentEids
        )
        data.tasks += task
        json(ComposeTaskResponse(task.eid))
    }
    on("GET", "networks/{}/tasks/{}") { call ->
        data.tasks.find { it.eid == call.params[1] }?.let { json(response(it)) } ?: status(404)
    }
    on("PUT", "networks/{}/tasks/{}") { call ->
        val index = data.tasks.indexOfFirst { it.eid == call.params[1] }
        if (index < 0) return@on status(404)
        val request = call.body(TaskRequest::class.java)
        data.tasks[index] = data.tasks[index].copy(
            title = request.title, body = request.body, dueDate = request.dueDate,
            tagEids = request.tagEids, attachmentEids = (data.tasks[index].attachmentEids + request.attachmentEids).distinct()
        )
        status(204)
    }
    on("GET", "networks/{}/tags") { json(data.tags) }
    on("GET", "networks/{}/features") { json(data.features) }
    on("GET", "networks/{}/users/{}/permissions") { call ->
        val userEid = call.params[1]
        val inGroups = data.groupPermissions.filterKeys { it.first == userEid }.values.flatten()
        json((data.networkPermissions[userEid].orEmpty() + inGroups).distinct())
    }
    on("POST", "networks/{}/uploads") { call ->
        val boundary = call.request.getHeader("Content-Type")!!.toMediaType().parameter("boundary")!!
        MultipartReader(call.request.body, boundary).use { reader ->
            val part = reader.nextPart()!!
            val name = Regex("filename=\"([^\"]*)\"").find(part.headers["Content-Disposition"].orEmpty())?.groupValues?.get(1).orEmpty()
            val eid = "upload-${(data.uploads.keys.maxOfOrNull { it.removePrefix("upload-").toInt() } ?: 0) + 1}"
            data.uploads[eid] = name to part.body.readByteString().size.toLong()
            json(UploadService.UploadResponse(eid))
        }
    }
    on("DELETE", "networks/{}/uploads/{}") { call ->
        if (data.uploads.remove(call.params[1]) != null) status(204) else status(404)
    }
}
