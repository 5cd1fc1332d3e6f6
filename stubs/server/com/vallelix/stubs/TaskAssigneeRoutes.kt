package com.vallelix.stubs

import com.vallelix.module.data.model.api.response.UsersResponse
import com.vallelix.stubs.Router.Companion.json
import com.vallelix.stubs.Router.Companion.status

/**
 * The users assigned to a task who have, or have not, completed it, optionally only the members of
 * one group, paged by offset and limit; the total counts every match.
 */
fun Router.taskAssigneeRoutes(data: StubData) {
    on("GET", "networks/{}/tasks/{}/users") { call ->
        val assignees = data.taskAssignees[call.params[1]] ?: return@on status(404)
        val completed = call.query("completed")?.toBoolean()
        val group = call.query("group")
        val matching = assignees
            .filter { (eid, done) -> (completed == null || done == completed) && (group == null || group in data.memberships[eid].orEmpty()) }
            .map { (eid, _) -> data.anyUser(eid)!! }
        json(UsersResponse(UsersResponse.Embedded(matching.page(call)), matching.size))
    }
}
