package com.vallelix.stubs

import com.vallelix.module.data.model.api.response.UsersResponse
import com.vallelix.stubs.Router.Companion.json
import com.vallelix.stubs.Router.Companion.status

/**
 * The network's users, filtered by online state and name, paged by offset and limit.
 */
fun Router.userRoutes(data: StubData) {
    on("GET", "networks/{}/users") { call ->
        val query = call.query("query")?.lowercase()
        val matching = data.users
            .filter { call.query("online") != "true" || it.state == "online" }
            .filter { query == null || "${it.firstName} ${it.lastName}".lowercase().contains(query) }
        json(UsersResponse(UsersResponse.Embedded(matching.page(call)), matching.size))
    }
    on("GET", "networks/{}/users/{}") { call ->
        data.anyUser(call.params[1])?.let { json(it) } ?: status(404)
    }
}

fun <T> List<T>.page(call: Router.Call): List<T> {
    val offset = call.query("offset")?.toInt() ?: 0
    val limit = call.query("limit")?.toInt() ?: size
    return drop(offset).take(limit)
}
