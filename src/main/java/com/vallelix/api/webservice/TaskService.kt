/*
 * Declares the Retrofit calls to create, change and read tasks, to list a network's tags and to
 * read a user's permissions. TaskRequest is the body that both createTask and updateTask send,
 * serialized by the Gson converter that AppModule adds to Retrofit.
 */
package com.vallelix.api.webservice

import com.vallelix.module.data.model.api.response.ComposeTaskResponse
import com.vallelix.module.data.model.api.response.TaskResponse
import com.vallelix.module.data.model.domain.TagModel
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface TaskService {

    @POST("networks/{networkEid}/tasks")
    suspend fun createTask(@Path("networkEid") networkEid: String, @Body body: TaskRequest): ComposeTaskResponse

    /**
     * Returns Unit, so no response body is read, but an unsuccessful status still throws.
     */
    @PUT("networks/{networkEid}/tasks/{taskEid}")
    suspend fun updateTask(@Path("networkEid") networkEid: String, @Path("taskEid") taskEid: String, @Body body: TaskRequest)

    @GET("networks/{networkEid}/tasks/{taskEid}")
    suspend fun getTask(@Path("networkEid") networkEid: String, @Path("taskEid") taskEid: String): TaskResponse

    /**
     * Tags arrive as a bare array decoded straight into domain TagModel objects.
     */
    @GET("networks/{networkEid}/tags")
    suspend fun getTags(@Path("networkEid") networkEid: String): List<TagModel>

    /**
     * What the user may do in the network, its groups included (e.g. "manage_tasks").
     */
    @GET("networks/{networkEid}/users/{userEid}/permissions")
    suspend fun getUserPermissions(@Path("networkEid") networkEid: String, @Path("userEid") userEid: String): List<String>
}

/**
 * What creating or changing a task sends; a change keeps the recipient and type.
 */
data class TaskRequest(
    val title: String,
    val body: String?,
    val type: String,
    val dueDate: String?,
    val recipientEid: String,
    val recipientType: String,
    val tagEids: List<String>,
    val attachmentEids: List<String>
)
