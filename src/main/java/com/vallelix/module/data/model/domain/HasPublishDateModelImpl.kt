/*
 * Pairs a message's eid, type and permissions with an optional publish time.
 */
package com.vallelix.module.data.model.domain

import java.time.ZonedDateTime

data class HasPublishDateModelImpl(
    override val eid: String,
    override val type: MessageModel.Type,
    override val permissions: String,
    override val publishAt: ZonedDateTime?
) : HasPublishDateModel, MessageModel {

    /**
     * Copies the given message's shared fields; the time argument becomes publishAt, which may be
     * null.
     */
    constructor(messageModel: MessageModel, time: ZonedDateTime?) : this(
        eid = messageModel.eid,
        type = messageModel.type,
        permissions = messageModel.permissions,
        publishAt = time,
    )
}
