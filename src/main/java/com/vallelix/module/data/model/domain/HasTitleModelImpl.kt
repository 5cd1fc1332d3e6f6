/*
 * Immutable value that joins a message's eid, type and permissions with a title.
 */
package com.vallelix.module.data.model.domain

data class HasTitleModelImpl(
    override val eid: String,
    override val type: MessageModel.Type,
    override val permissions: String,
    override val title: String
) : HasTitleModel, MessageModel {

    /**
     * Builds the value from any message model plus a title.
     */
    constructor(messageModel: MessageModel, title: String):
        this(messageModel.eid, messageModel.type, messageModel.permissions, title)
}
