/*
 * Gson reads the message list found under the JSON "_embedded" key into Embedded.messages.
 */
package com.vallelix.module.data.model.api.response

import com.google.gson.annotations.SerializedName

data class ConversationMessagesResponse(
    @SerializedName("_embedded") val embedded: Embedded,
) {
    data class Embedded(val messages: List<MessageResponse>)
}
