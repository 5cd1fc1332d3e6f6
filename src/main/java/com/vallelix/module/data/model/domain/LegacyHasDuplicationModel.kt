/*
 * Exposes a response's duplication flag and original author name; base message members come from a
 * LegacyMessageModel of the same response.
 */
package com.vallelix.module.data.model.domain

import com.vallelix.module.data.model.api.response.MessageResponse

class LegacyHasDuplicationModel(message: MessageResponse) : HasDuplicationModel, MessageModel by LegacyMessageModel(message) {
    override val isDuplicated = message.isDuplicate
    /**
     * Null if any link in the chain is null.
     */
    override val originalAuthorName = message.embedded?.originalAuthor?.toModel()?.name?.getFullName()
}
