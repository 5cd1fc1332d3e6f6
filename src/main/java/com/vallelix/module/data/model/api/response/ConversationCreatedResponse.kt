/*
 * Gson reads "EID" into eid and a nested data object carrying iconThumbnailUrl.
 */
package com.vallelix.module.data.model.api.response

import com.google.gson.annotations.SerializedName

data class ConversationCreatedResponse(
    @SerializedName("EID") val eid: String,
    val data: Data,
) {
    data class Data(val iconThumbnailUrl: String)
}
