/*
 * Wraps a conversation message so that sets treat two messages with the same eid as one, whatever
 * their other fields.
 */
package com.vallelix.storage.repository.conversations

import com.vallelix.module.data.model.domain.ConversationMessageModel

internal data class MessageComparableByEid(val message: ConversationMessageModel) {
    override fun equals(other: Any?): Boolean {
        return (other as? MessageComparableByEid)?.message?.eid == message.eid
    }

    /**
     * Hashes the eid alone, so it agrees with equals.
     */
    override fun hashCode(): Int {
        return message.eid.hashCode()
    }
}
