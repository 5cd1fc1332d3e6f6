/*
 * Gson reads the conversation list found under the JSON "_embedded" key into
 * Embedded.conversations.
 */
package com.vallelix.module.data.model.api.response

import com.google.gson.annotations.SerializedName

data class ConversationsResponse(
    @SerializedName("_embedded") val embedded: Embedded,
) {
    data class Embedded(val conversations: List<ConversationResponse>)
}
