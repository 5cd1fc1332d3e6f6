package com.vallelix.module.data.model.domain

import java.time.ZonedDateTime
import java.util.Date

/**
 * The parts a message can have; the Has*ModelImpl classes pair each with the MessageModel it belongs to.
 */
interface HasTaskModel {
    val isCompleted: Boolean
    val completedAt: Date?
    val completedBy: UserModel?
    val numCompleted: Int
    val numAssignees: Int
    val taskType: Type
    val dueDate: Date?

    /** INDIVIDUAL: one user; SHARED: one task for a whole group; SPLIT: a copy for each member. */
    enum class Type { INDIVIDUAL, SHARED, SPLIT }
}

interface HasTitleModel {
    val title: String
}

interface HasTagsModel {
    val tags: List<TagModel>
}

interface HasHeaderImageModel {
    val headerImage: String?
    val headerEid: String?
}

interface HasHtmlBodyModel {
    val htmlBody: String?
}

interface HasPublishDateModel {
    val publishAt: ZonedDateTime?
}

interface RestrictableModel {
    val restrictionState: State

    enum class State
}
