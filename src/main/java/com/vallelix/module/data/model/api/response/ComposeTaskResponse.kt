/*
 * Gson fills eid from the "EID" key of a JSON response body.
 */
package com.vallelix.module.data.model.api.response

import com.google.gson.annotations.SerializedName

data class ComposeTaskResponse(
    @SerializedName("EID") val eid: String,
)
