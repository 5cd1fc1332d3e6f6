/*
 * Declares the Retrofit calls for a network's conversations: listing them page by page, reading
 * one conversation's messages, finding the conversation of a set of participants, and creating
 * one. Every path is scoped by the network's EID. Three calls return the decoded body and throw on
 * an unsuccessful status, while the search returns the raw Response, so a caller can tell a 404
 * from a match.
 */
package com.vallelix.api.webservice

import com.vallelix.module.data.model.api.response.ConversationCreatedResponse
import com.vallelix.module.data.model.api.response.ConversationMessagesResponse
import com.vallelix.module.data.model.api.response.ConversationsResponse
import com.vallelix.module.data.model.api.response.SearchConversationResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface ConversationService {

    /**
     * Newest first; before and after (ISO-8601 times) page by the time of the last update.
     */
    @GET("networks/{networkEid}/conversations")
    suspend fun getConversations(
        @Path("networkEid") networkEid: String,
        @Query("before") before: String?,
        @Query("after") after: String?,
        @Query("limit") limit: Int
    ): ConversationsResponse

    /**
     * Returns all messages of the conversation in one response, since no paging parameter is sent.
     */
    @GET("networks/{networkEid}/conversations/{conversationEid}/messages")
    suspend fun getMessages(
        @Path("networkEid") networkEid: String,
        @Path("conversationEid") conversationEid: String
    ): ConversationMessagesResponse

    /**
     * The conversation whose participants are exactly the given users (comma separated); 404 when
     * there is none.
     */
    @GET("networks/{networkEid}/conversations/search")
    suspend fun searchConversation(
        @Path("networkEid") networkEid: String,
        @Query("participants") participantEids: String
    ): Response<SearchConversationResponse>

    /**
     * The body is a map of string lists; JvmSuppressWildcards keeps the Java type free of
     * wildcards, which Retrofit refuses in parameter types.
     */
    @POST("networks/{networkEid}/conversations")
    suspend fun createConversation(
        @Path("networkEid") networkEid: String,
        @Body body: Map<String, @JvmSuppressWildcards List<String>>
    ): ConversationCreatedResponse
}
