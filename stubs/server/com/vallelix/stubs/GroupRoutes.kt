package com.vallelix.stubs

import com.vallelix.module.data.model.api.response.GroupResponse
import com.vallelix.module.data.model.api.response.GroupsResponse
import com.vallelix.module.data.model.api.response.UserGroupsResponse
import com.vallelix.stubs.Router.Companion.json
import com.vallelix.stubs.Router.Companion.status

/**
 * The network's groups (by type and parent, paged), one group, the group types, a user's groups and
 * a task's assignee groups. Each group tells the active user's membership and permissions in it.
 */
fun Router.groupRoutes(data: StubData) {
    fun response(group: StubData.Group): GroupResponse = GroupResponse(
        group.eid,
        group.name,
        group.type,
        data.groups.find { it.eid == group.parentEid }?.let { response(it) },
        group.emblemUrl,
        GroupResponse.EndUserMetadata(
            isMember = group.eid in data.memberships[data.activeUserEid].orEmpty(),
            permissions = data.groupPermissions[data.activeUserEid to group.eid].orEmpty()
        )
    )

    fun page(groups: List<StubData.Group>, call: Router.Call) =
        json(GroupsResponse(GroupsResponse.Embedded(groups.page(call).map { response(it) }), groups.size))

    on("GET", "networks/{}/groups") { call ->
        val type = call.query("type")
        val parent = call.query("parent")
        page(data.groups.filter { (type == null || it.type == type) && (parent == null || it.parentEid == parent) }, call)
    }
    on("GET", "networks/{}/groups/{}") { call ->
        data.groups.find { it.eid == call.params[1] }?.let { json(response(it)) } ?: status(404)
    }
    on("GET", "networks/{}/group_types") { json(data.groupTypes) }
    on("GET", "networks/{}/users/{}/groups") { call ->
        val userEid = call.params[1]
        val groups = data.groups.filter { it.eid in data.memberships[userEid].orEmpty() }
        json(UserGroupsResponse(userEid in data.externalUsers, GroupsResponse.Embedded(groups.map { response(it) })))
    }
    on("GET", "networks/{}/tasks/{}/assignee_groups") { call ->
        val eids = data.taskAssigneeGroups[call.params[1]] ?: return@on status(404)
        page(data.groups.filter { it.eid in eids }, call)
    }
}
