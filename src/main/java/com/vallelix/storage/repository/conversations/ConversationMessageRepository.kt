package com.vallelix.storage.repository.conversations

import com.vallelix.module.data.model.domain.ConversationMessageModel
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

class ConversationMessageRepository {

    internal val conversationMessagesMap = ConcurrentHashMap<String, MutableSet<MessageComparableByEid>>()

    /**
     * Replay of one lets each new collector build a list right away, and the extra buffer keeps
     * tryEmit from dropping triggers while collectors lag.
     */
    private val updateTriggerFlow = MutableSharedFlow<Unit>(replay = 1, extraBufferCapacity = 64)

    init {
        updateTriggerFlow.tryEmit(Unit)
    }

    /**
     * Gives messages newest first with one per eid, or an empty list for an unknown conversation;
     * distinctUntilChanged hides triggers that left this conversation unchanged.
     */
    fun getConversationMessagesFlow(conversationEid: String): Flow<List<ConversationMessageModel>> {
        return updateTriggerFlow.asSharedFlow().map {
            conversationMessagesMap[conversationEid]
                ?.map { it.message }
                ?.distinctBy { it.eid }
                ?.sortedByDescending { it.createdAt }
                .orEmpty()
        }.distinctUntilChanged()
    }

    fun saveConversationMessages(
        conversationEid: String,
        conversationMessages: List<ConversationMessageModel>
    ) {
        val newMessages = conversationMessages.map { MessageComparableByEid(it) }

        conversationMessagesMap[conversationEid]?.clear()
        conversationMessagesMap[conversationEid] = ConcurrentHashMap.newKeySet<MessageComparableByEid>().apply { addAll(newMessages) }

        updateTriggerFlow.tryEmit(Unit)
    }

    fun addConversationMessages(
        conversationEid: String,
        conversationMessages: List<ConversationMessageModel>
    ) {
        val newMessages = conversationMessages.map { MessageComparableByEid(it) }

        // The set matches by eid, so an incoming message whose eid is already stored leaves the
        // stored one in place. The set is taken or put in one step, and it is safe to add to while
        // a collector reads it, so no batch is lost when two threads add at once.
        conversationMessagesMap.getOrPut(conversationEid) { ConcurrentHashMap.newKeySet() }.let { oldMessages ->
            oldMessages.addAll(newMessages)
            oldMessages.sortedByDescending { it.message.createdAt }
        }

        updateTriggerFlow.tryEmit(Unit)
    }
}
