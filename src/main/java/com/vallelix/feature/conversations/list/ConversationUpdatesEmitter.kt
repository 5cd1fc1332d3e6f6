/*
 * Turns a WebSocket into a cold flow of the text frames it receives. Each collection opens its own
 * socket. A socket failure ends the flow with that error, and cancelling the collection closes the
 * socket.
 */
package com.vallelix.feature.conversations.list

import com.vallelix.util.SharedStorageUtils
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import javax.inject.Inject

/**
 * The server pushes a message over a WebSocket whenever a conversation of the network changes;
 * the socket stays open while the flow is collected.
 */
class ConversationUpdatesEmitter @Inject constructor(
    private val client: OkHttpClient,
    private val sharedStorageUtils: SharedStorageUtils
) {
    fun updates(): Flow<String> = callbackFlow {
        // toHttpUrl throws if the stored base URL does not parse, and the update path is appended
        // to that base.
        val url = sharedStorageUtils.baseUrl.toHttpUrl().newBuilder()
            .addPathSegments("networks/${sharedStorageUtils.networkEid}/conversations/updates")
            .build()
        val socket = client.newWebSocket(Request.Builder().url(url).build(), object : WebSocketListener() {
            override fun onMessage(webSocket: WebSocket, text: String) {
                // trySend does not suspend inside the OkHttp callback, so if the channel's buffer
                // is full the message is dropped.
                trySend(text)
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                // Ends the flow with the throwable, which collectors then see as an exception.
                close(t)
            }
        })
        // Keeps the producer open until the collector cancels or the channel closes, then closes
        // the socket with the normal closure code.
        awaitClose { socket.close(NORMAL_CLOSURE, null) }
    }

    private companion object {
        const val NORMAL_CLOSURE = 1000
    }
}
