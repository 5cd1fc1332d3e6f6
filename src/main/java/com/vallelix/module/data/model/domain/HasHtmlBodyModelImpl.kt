/*
 * Pairs a message's eid, type and permissions with an optional HTML body.
 */
package com.vallelix.module.data.model.domain

data class HasHtmlBodyModelImpl(
    override val eid: String,
    override val type: MessageModel.Type,
    override val permissions: String,
    override val htmlBody: String?
) : HasHtmlBodyModel, MessageModel {

    /**
     * Copies the given message's shared fields and attaches a body that may be null.
     */
    constructor(messageModel: MessageModel, htmlBody: String?) : this(
        eid = messageModel.eid,
        type = messageModel.type,
        permissions = messageModel.permissions,
        htmlBody = htmlBody,
    )
}
