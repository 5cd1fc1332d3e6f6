package com.vallelix.stubs

import com.vallelix.module.data.model.api.response.ConversationCreatedResponse
import com.vallelix.module.data.model.api.response.ConversationMessagesResponse
import com.vallelix.module.data.model.api.response.ConversationResponse
import com.vallelix.module.data.model.api.response.ConversationsResponse
import com.vallelix.stubs.Router.Companion.json
import com.vallelix.stubs.Router.Companion.status
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import java.time.ZonedDateTime

/**
 * Conversations newest first, paged by the time of the last update; their messages; finding one
 * by its participants, starting one; and the WebSocket that pushes updates.
 */
fun Router.conversationRoutes(data: StubData) {
    fun StubData.Conversation.toResponse() = ConversationResponse(
        eid, started.toString(), lastUpdated.toString(), unread, title, null,
        participantEids.map { data.user(it) }, messages.lastOrNull()
    )

    on("GET", "networks/{}/conversations") { call ->
        val before = call.query("before")?.let { ZonedDateTime.parse(it) }
        val after = call.query("after")?.let { ZonedDateTime.parse(it) }
        val page = data.conversations
            .sortedByDescending { it.lastUpdated }
            .filter { before == null || it.lastUpdated.isBefore(before) }
            .filter { after == null || it.lastUpdated.isAfter(after) }
            .take(call.query("limit")?.toInt() ?: Int.MAX_VALUE)
        json(ConversationsResponse(ConversationsResponse.Embedded(page.map { it.toResponse() })))
    }
    on("GET", "networks/{}/conversations/search") { call ->
        val participants = call.query("participants").orEmpty().split(",").toSet()
        data.conversations.firstOrNull { it.participantEids.toSet() == participants }
            ?.let { json(mapOf("EID" to it.eid, "_embedded" to mapOf("lastMessage" to it.messages.lastOrNull()))) }
            ?: status(404)
    }
    on("POST", "networks/{}/conversations") { call ->
        val participants = call.json().getAsJsonArray("participants").map { it.asString }
        val now = ZonedDateTime.now()
        val conversation = StubData.Conversation("conversation-${data.conversations.size + 1}", participants, null, now, now)
        data.conversations += conversation
        json(ConversationCreatedResponse(conversation.eid, ConversationCreatedResponse.Data("")))
    }
    on("GET", "networks/{}/conversations/{}/messages") { call ->
        val conversation = data.conversations.firstOrNull { it.eid == call.params[1] }
        conversation?.let { json(ConversationMessagesResponse(ConversationMessagesResponse.Embedded(it.messages.reversed()))) }
            ?: status(404)
    }
    on("GET", "networks/{}/conversations/updates") {
        MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                data.conversationSockets += webSocket
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                data.conversationSockets -= webSocket
                webSocket.close(code, null)
            }
        })
    }
}
