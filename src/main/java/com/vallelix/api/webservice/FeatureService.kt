/*
 * Fetches the features of one network in a single Retrofit call, decoded into FeaturesResponse.
 */
package com.vallelix.api.webservice

import com.vallelix.module.data.model.api.response.FeaturesResponse
import retrofit2.http.GET
import retrofit2.http.Path

interface FeatureService {

    @GET("networks/{networkEid}/features")
    suspend fun getFeatures(@Path("networkEid") networkEid: String): FeaturesResponse
}
