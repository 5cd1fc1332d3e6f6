/*
 * Exposes the parent comment's eid from a response, with base message members delegated to a
 * LegacyMessageModel of that response.
 */
package com.vallelix.module.data.model.domain

import com.vallelix.module.data.model.api.response.MessageResponse

class LegacyHasParentCommentModel(message: MessageResponse) : HasParentCommentModel, MessageModel by LegacyMessageModel(message) {
    /**
     * Null for responses without a parent comment.
     */
    override val parentCommentEid: String? = message.parentComment?.eid
}
