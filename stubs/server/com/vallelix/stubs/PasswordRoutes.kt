package com.vallelix.stubs

import com.vallelix.stubs.Router.Companion.status

/**
 * Setting the password of a network the stub knows.
 */
fun Router.passwordRoutes(data: StubData) {
    on("PUT", "networks/{}/password") { call ->
        val networkEid = call.params[0]
        val password = call.json().get("password")?.asString
        when {
            networkEid != data.networkEid -> status(404)
            password.isNullOrEmpty() -> status(422)
            else -> {
                data.passwords[networkEid] = password
                status(204)
            }
        }
    }
}
