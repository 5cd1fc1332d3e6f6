/*
 * Combines a message's identity fields with task progress and scheduling data in one immutable
 * value; the secondary constructor builds it from an existing message model.
 */
package com.vallelix.module.data.model.domain

import java.util.Date

data class HasTaskModelImpl(
    override val eid: String,
    override val type: MessageModel.Type,
    override val permissions: String,
    override val isCompleted: Boolean,
    override val completedAt: Date?,
    override val completedBy: UserModel?,
    override val numCompleted: Int,
    override val numAssignees: Int,
    override val taskType: HasTaskModel.Type,
    override val dueDate: Date?
) : HasTaskModel, MessageModel {

    /**
     * Only taskType and dueDate are required. The rest default to an incomplete task: called with
     * just a model, a type and a date, it yields isCompleted false, null completion info and both
     * counts at zero.
     */
    constructor(
        messageModel: MessageModel,
        taskType: HasTaskModel.Type,
        dueDate: Date?,
        isCompleted: Boolean = false,
        completedAt: Date? = null,
        completedBy: UserModel? = null,
        numCompleted: Int = 0,
        numAssignees: Int = 0
    ) :
        this(
            messageModel.eid,
            messageModel.type,
            messageModel.permissions,
            isCompleted,
            completedAt,
            completedBy,
            numCompleted,
            numAssignees,
            taskType,
            dueDate
        )
}
