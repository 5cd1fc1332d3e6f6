/*
 * Both fields are nullable, and Gson matches ETC by its exact name.
 */
package com.vallelix.module.data.model.api.response

data class JoinNetworkResponse(
    val ETC: String?,
    val status: String?,
)
