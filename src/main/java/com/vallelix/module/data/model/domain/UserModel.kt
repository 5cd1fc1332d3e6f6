/*
 * Models a network user as the app shows it, built from the server's UserResponse.
 */
package com.vallelix.module.data.model.domain

import com.vallelix.module.data.model.api.response.UserResponse

data class UserModel(
    val eid: String,
    val name: Name,
    val avatarUrl: String?,
    val jobTitle: String?,
    val state: UserState
) {
    data class Name(val firstName: String, val lastName: String) {
        /**
         * An empty first name gives only the last name, with no leading space.
         */
        val fullName: String get() = "$firstName $lastName".trim()
    }

    enum class UserState {
        ONLINE,
        OFFLINE
    }
}

/**
 * Null names become empty; only "online" maps to ONLINE, and any other state, null included, maps
 * to OFFLINE.
 */
fun UserResponse.toModel() = UserModel(
    eid = eid,
    name = UserModel.Name(firstName.orEmpty(), lastName.orEmpty()),
    avatarUrl = avatarUrl,
    jobTitle = jobTitle,
    state = if (state == "online") UserModel.UserState.ONLINE else UserModel.UserState.OFFLINE
)
