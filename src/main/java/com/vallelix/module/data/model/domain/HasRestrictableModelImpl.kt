/*
 * Pairs a message's eid, type and permissions with a restriction state in one immutable data
 * value.
 */
package com.vallelix.module.data.model.domain

data class HasRestrictableModelImpl(
    override val eid: String,
    override val type: MessageModel.Type,
    override val permissions: String,
    override val restrictionState: RestrictableModel.State
) : RestrictableModel, MessageModel {

    /**
     * Copies only those three fields from the given model, so any other data it carries is
     * dropped.
     */
    constructor(messageModel: MessageModel, restrictionState: RestrictableModel.State):
        this(messageModel.eid, messageModel.type, messageModel.permissions, restrictionState)
}
