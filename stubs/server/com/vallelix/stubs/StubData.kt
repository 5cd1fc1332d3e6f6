package com.vallelix.stubs

import com.vallelix.module.data.model.api.response.UserResponse
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The stub server's in-memory back end. Tests change it to set up a case.
 */
class StubData {
    val networkEid = "network-1"
    val activeUserEid = "user-1"

    /** The password set for each network. */
    val passwords = ConcurrentHashMap<String, String>()

    val users = CopyOnWriteArrayList(
        listOf(
            user("user-1", "Anna", "de Vries", "Team lead", "online"),
            user("user-2", "Bram", "Jansen", "Nurse", "online"),
            user("user-3", "Chris", "Bakker", "Pharmacist", "offline"),
            user("user-4", "Dewi", "Smit", "Planner", "online"),
            user("user-5", "Eva", "Visser", "Driver", "offline")
        )
    )

    fun user(eid: String) = users.first { it.eid == eid }

    private fun user(eid: String, firstName: String, lastName: String, jobTitle: String, state: String) =
        UserResponse(eid, firstName, lastName, "https://avatars.invalid/$eid.png", jobTitle, state)
}
