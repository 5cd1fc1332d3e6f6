package com.vallelix.module.data.model.domain

import com.google.gson.annotations.SerializedName

/**
 * A task as the server holds it: its task part, title and tags, with its body and recipients.
 */
class TaskModel(
    task: HasTaskModelImpl,
    title: HasTitleModelImpl,
    tags: HasTagsModelImpl,
    val body: String,
    val recipients: List<RecipientModel>
) : MessageModel by task, HasTaskModel by task, HasTitleModel by title, HasTagsModel by tags

/**
 * A tag of the network; recommended holds the name to show.
 */
data class TagModel(@SerializedName("EID") val eid: String, val recommended: Name) {
    data class Name(val name: String)
}
