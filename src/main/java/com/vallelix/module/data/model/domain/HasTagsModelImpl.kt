/*
 * Immutable value that joins a message's eid, type and permissions with its tags; data-class
 * equality also compares the tag lists by content.
 */
package com.vallelix.module.data.model.domain

data class HasTagsModelImpl(override val eid: String,
                            override val type: MessageModel.Type,
                            override val permissions: String,
                            override val tags: List<TagModel>) : HasTagsModel, MessageModel {

    /**
     * Lets tags be attached to any existing message model.
     */
    constructor(messageModel: MessageModel, tags: List<TagModel>)
            : this(messageModel.eid,
            messageModel.type,
            messageModel.permissions,
            tags)
}
