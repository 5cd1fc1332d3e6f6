package com.vallelix.module.data.model.api.response

import com.google.gson.annotations.SerializedName

data class UserResponse(
    @SerializedName("EID") val eid: String,
    val firstName: String?,
    val lastName: String?,
    val avatarUrl: String?,
    val jobTitle: String?,
    val state: String?
)

/**
 * One page of users; total counts every user that matches, not only this page.
 */
data class UsersResponse(
    @SerializedName("_embedded") val embedded: Embedded,
    val total: Int
) {
    data class Embedded(val users: List<UserResponse>)
}
