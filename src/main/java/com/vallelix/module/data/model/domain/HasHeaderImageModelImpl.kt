/*
 * Pairs a message's eid, type and permissions with optional header image fields.
 */
package com.vallelix.module.data.model.domain

data class HasHeaderImageModelImpl(
    override val eid: String,
    override val type: MessageModel.Type,
    override val permissions: String,
    override val headerImage: String? = null,
    override val headerEid: String?
) : HasHeaderImageModel, MessageModel {

    /**
     * Copies the given message's shared fields; headerImage keeps its null default, so only
     * headerEid is set.
     */
    constructor(messageModel: MessageModel, headerEid: String?) : this(
        eid = messageModel.eid,
        type = messageModel.type,
        permissions = messageModel.permissions,
        headerEid = headerEid,
    )
}
