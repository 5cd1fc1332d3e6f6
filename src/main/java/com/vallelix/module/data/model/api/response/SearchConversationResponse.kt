/*
 * Models a conversation search result: its "EID" identifier plus, under "_embedded", the
 * conversation's last message.
 */
package com.vallelix.module.data.model.api.response

import com.google.gson.annotations.SerializedName

data class SearchConversationResponse(
    @SerializedName("EID")
    val eid: String,

    @SerializedName("_embedded")
    val embedded: Embedded
) {
    data class Embedded(
        val lastMessage: MessageResponse
    )
}
