/*
 * Uploads one file as a multipart part and deletes an upload by its EID; an upload's reply carries
 * only that EID.
 */
package com.vallelix.api.webservice

import com.google.gson.annotations.SerializedName
import okhttp3.MultipartBody
import retrofit2.http.DELETE
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

interface UploadService {

    @Multipart
    @POST("networks/{networkEid}/uploads")
    suspend fun upload(@Path("networkEid") networkEid: String, @Part file: MultipartBody.Part): UploadResponse

    @DELETE("networks/{networkEid}/uploads/{uploadEid}")
    suspend fun delete(@Path("networkEid") networkEid: String, @Path("uploadEid") uploadEid: String)

    /**
     * Gson fills eid from the reply's EID key through SerializedName.
     */
    data class UploadResponse(@SerializedName("EID") val eid: String)
}
