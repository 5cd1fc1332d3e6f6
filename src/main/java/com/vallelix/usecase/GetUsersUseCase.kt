/*
 * Picks the users endpoint for the requested collection, starts the call asynchronously and
 * reports the outcome through a Listener.
 */
package com.vallelix.usecase

import com.vallelix.api.webservice.UserService
import com.vallelix.module.data.model.api.response.UserResponse
import com.vallelix.module.data.model.api.response.UsersResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import javax.inject.Inject

/**
 * Fetches one page of users; the listener hears on the main thread.
 */
class GetUsersUseCase @Inject constructor(private val userService: UserService) {

    /**
     * The network's users, or the users of a task (parentEid) who have or have not completed it.
     */
    enum class UsersCollectionType {
        NETWORK,
        TASK_COMPLETED,
        TASK_NOT_COMPLETED
    }

    interface Listener {
        fun onSuccess(users: List<UserResponse>, totalCount: Int)
        fun onError(throwable: Throwable)
    }

    @Suppress("LongParameterList")
    fun getUsers(
        networkEid: String,
        groupEid: String?,
        parentEid: String?,
        query: String?,
        onlineOnly: Boolean?,
        type: UsersCollectionType,
        offset: Int,
        limit: Int,
        listener: Listener
    ) {
        // The call is chosen here; query and onlineOnly reach only the NETWORK request.
        val call = when (type) {
            UsersCollectionType.NETWORK -> userService.getUsers(networkEid, groupEid, query, onlineOnly, offset, limit)
            // Task collections need parentEid; a null one throws here, before any request is made
            // and not through the listener.
            UsersCollectionType.TASK_COMPLETED -> userService.getTaskUsers(networkEid, parentEid!!, true, groupEid, offset, limit)
            UsersCollectionType.TASK_NOT_COMPLETED -> userService.getTaskUsers(networkEid, parentEid!!, false, groupEid, offset, limit)
        }
        // Returns at once; Retrofit on Android runs the callback on the main thread.
        call.enqueue(object : Callback<UsersResponse> {
            override fun onResponse(call: Call<UsersResponse>, response: Response<UsersResponse>) {
                val body = response.body()
                // A non-2xx answer, or a 2xx with no body such as 204, reaches onError as an
                // HttpException.
                if (response.isSuccessful && body != null) {
                    listener.onSuccess(body.embedded.users, body.total)
                } else {
                    listener.onError(HttpException(response))
                }
            }

            // Network and parse failures, and cancelled calls, go to onError unchanged.
            override fun onFailure(call: Call<UsersResponse>, throwable: Throwable) = listener.onError(throwable)
        })
    }
}
