/*
 * Declares the Retrofit calls for a network's groups: paged lists by type and parent, a single
 * group, the group types, the groups of a user, and the groups a task is assigned to. Each call
 * decodes its body and throws when the status is unsuccessful; a null parentEid is left out of the
 * query.
 */
package com.vallelix.api.webservice

import com.vallelix.module.data.model.api.response.GroupResponse
import com.vallelix.module.data.model.api.response.GroupTypeResponse
import com.vallelix.module.data.model.api.response.GroupsResponse
import com.vallelix.module.data.model.api.response.UserGroupsResponse
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface GroupService {

    /**
     * One page of the network's groups of a type; with a parent, only the groups under it.
     */
    @Suppress("LongParameterList")
    @GET("networks/{networkEid}/groups")
    suspend fun getGroups(
        @Path("networkEid") networkEid: String,
        @Query("type") type: String,
        @Query("parent") parentEid: String?,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ): GroupsResponse

    @GET("networks/{networkEid}/groups/{groupEid}")
    suspend fun getGroup(@Path("networkEid") networkEid: String, @Path("groupEid") groupEid: String): GroupResponse

    /**
     * The reply is a bare JSON array, decoded straight into a list with no wrapper.
     */
    @GET("networks/{networkEid}/group_types")
    suspend fun getGroupTypes(@Path("networkEid") networkEid: String): List<GroupTypeResponse>

    @GET("networks/{networkEid}/users/{userEid}/groups")
    suspend fun getUserGroups(@Path("networkEid") networkEid: String, @Path("userEid") userEid: String): UserGroupsResponse

    /**
     * Shares GroupsResponse with getGroups but sends no paging arguments.
     */
    @GET("networks/{networkEid}/tasks/{taskEid}/assignee_groups")
    suspend fun getTaskAssigneeGroups(@Path("networkEid") networkEid: String, @Path("taskEid") taskEid: String): GroupsResponse
}
