/*
 * Gson shape of a task, and its mapping to TaskModel, which builds the task, title and tags parts
 * around one shared message.
 */
package com.vallelix.module.data.model.api.response

import com.google.gson.annotations.SerializedName
import com.vallelix.module.data.model.domain.HasTagsModelImpl
import com.vallelix.module.data.model.domain.HasTaskModel
import com.vallelix.module.data.model.domain.HasTaskModelImpl
import com.vallelix.module.data.model.domain.HasTitleModelImpl
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.module.data.model.domain.RecipientModel
import com.vallelix.module.data.model.domain.TagModel
import com.vallelix.module.data.model.domain.TaskModel
import java.time.OffsetDateTime
import java.util.Date

/**
 * A task; type is "individual", "shared" or "split", dueDate an ISO-8601 time.
 */
data class TaskResponse(
    @SerializedName("EID") val eid: String,
    val title: String,
    val body: String?,
    val type: String,
    val dueDate: String?,
    val permissions: String,
    val recipients: List<Recipient>,
    val tags: List<TagModel>
) {
    /** A user or a group; type is "user" or "group". */
    data class Recipient(
        @SerializedName("EID") val eid: String,
        val name: String?,
        val type: String,
        val thumbnailUrl: String?,
        val endUserMetadata: GroupResponse.EndUserMetadata?
    )
}

/**
 * The type is upper-cased and parsed with valueOf ("split" becomes SPLIT), so an unknown name
 * throws IllegalArgumentException. A recipient type that matches no RecipientModel.Type makes
 * first throw NoSuchElementException. dueDate is parsed with its offset and kept as a Date
 * instant; a null dueDate stays null.
 */
fun TaskResponse.toModel(): TaskModel {
    // This single message object is the base of the task, title and tags parts.
    val message = HasTitleModelImpl(eid, MessageModel.Type.TASK, permissions, title)
    return TaskModel(
        HasTaskModelImpl(message, HasTaskModel.Type.valueOf(type.uppercase()), dueDate?.let { Date.from(OffsetDateTime.parse(it).toInstant()) }),
        message,
        HasTagsModelImpl(message, tags),
        body.orEmpty(),
        recipients.map { recipient ->
            RecipientModel(
                recipient.eid, recipient.name, null, null, recipient.thumbnailUrl, recipient.endUserMetadata,
                RecipientModel.Type.entries.first { it.type == recipient.type }
            )
        }
    )
}
