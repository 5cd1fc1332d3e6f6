/*
 * Adds the embedded originator, as a UserModel, to a LegacyMessageModel view of the same response.
 */
package com.vallelix.module.data.model.domain

import com.vallelix.module.data.model.api.response.MessageResponse

class LegacyHasOriginatorModel(message: MessageResponse) : HasOriginatorModel, MessageModel by LegacyMessageModel(message) {
    /**
     * Null when the response has no embedded data or no originator.
     */
    override val originator: UserModel? = message.embedded?.originator?.toModel()
}
