package com.vallelix.ui.fragments.tasks

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * What the task screen does: create a task, or edit or duplicate the task with taskId. itemType and
 * origin tell analytics what was duplicated and from where.
 */
sealed class TaskOperation : Parcelable {
    @Parcelize
    object Create : TaskOperation()

    @Parcelize
    data class Edit(val taskId: String) : TaskOperation()

    @Parcelize
    data class Duplicate(val taskId: String, val itemType: String, val origin: String) : TaskOperation()
}
