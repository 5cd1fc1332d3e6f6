/*
 * Declares the Retrofit calls for setting the password, reading one user and listing the users of
 * a network or of a task. The two list calls return a Call instead of suspending, so the caller
 * must execute or enqueue it and decide which thread runs it.
 */
package com.vallelix.api.webservice

import com.vallelix.module.data.model.api.response.UserResponse
import com.vallelix.module.data.model.api.response.UsersResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface UserService {

    /**
     * A plain string map is sent as the JSON body; the caller chooses its keys.
     */
    @PUT("networks/{networkEid}/password")
    suspend fun setPassword(@Path("networkEid") networkEid: String, @Body body: Map<String, String>)

    @GET("networks/{networkEid}/users/{userEid}")
    suspend fun getUser(@Path("networkEid") networkEid: String, @Path("userEid") userEid: String): UserResponse

    /**
     * Retrofit leaves a null group, query or online value out of the URL, so each filter only
     * applies when it is given.
     */
    @Suppress("LongParameterList")
    @GET("networks/{networkEid}/users")
    fun getUsers(
        @Path("networkEid") networkEid: String,
        @Query("group") groupEid: String?,
        @Query("query") query: String?,
        @Query("online") onlineOnly: Boolean?,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ): Call<UsersResponse>

    /**
     * One page of a task's assignees who have (or have not) completed it, optionally only the
     * members of one group.
     */
    @Suppress("LongParameterList")
    @GET("networks/{networkEid}/tasks/{taskEid}/users")
    fun getTaskUsers(
        @Path("networkEid") networkEid: String,
        @Path("taskEid") taskEid: String,
        @Query("completed") completed: Boolean,
        @Query("group") groupEid: String?,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ): Call<UsersResponse>
}
