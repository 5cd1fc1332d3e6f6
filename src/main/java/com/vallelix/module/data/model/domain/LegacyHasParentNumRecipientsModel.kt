/*
 * Exposes the embedded parent's recipient count from a response; base message members delegate to
 * a LegacyMessageModel of that response.
 */
package com.vallelix.module.data.model.domain

import com.vallelix.module.data.model.api.response.MessageResponse

class LegacyHasParentNumRecipientsModel(message: MessageResponse) : HasParentNumRecipientsModel, MessageModel by LegacyMessageModel(message) {
    /**
     * Null, not zero, when the embedded data or the parent is absent.
     */
    override val parentNumRecipients: Int? = message.embedded?.parent?.numRecipients
}
