package com.vallelix.api.webservice

import retrofit2.http.Body
import retrofit2.http.PUT
import retrofit2.http.Path

interface UserService {

    @PUT("networks/{networkEid}/password")
    suspend fun setPassword(@Path("networkEid") networkEid: String, @Body body: Map<String, String>)
}
