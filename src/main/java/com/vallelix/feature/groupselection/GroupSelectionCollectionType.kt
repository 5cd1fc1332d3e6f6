/*
 * Defines the kinds of collection a group selection can be opened with, as a sealed hierarchy
 * whose variants can be passed through an Android Parcel. Each variant writes its own fields in
 * writeToParcel, and its CREATOR reads them back in the same order. Nothing here writes which
 * subtype was parceled, so reading needs the CREATOR of the matching subtype.
 */
package com.vallelix.feature.groupselection

import android.os.Parcel
import android.os.Parcelable

/**
 * title defaults to null, and only TasksRecipientPicker overrides it with a non-null value.
 */
sealed class GroupSelectionCollectionType(open val title: String? = null) : Parcelable {
    object PeopleFilter : GroupSelectionCollectionType() {

        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<PeopleFilter> =
            object : Parcelable.Creator<PeopleFilter> {
                override fun createFromParcel(parcel: Parcel): PeopleFilter {
                    // Consume the marker int written by writeToParcel
                    parcel.readInt()
                    // Returning the object itself keeps one instance after unparceling, so
                    // identity checks against PeopleFilter still hold.
                    return PeopleFilter
                }

                override fun newArray(size: Int): Array<PeopleFilter?> {
                    return arrayOfNulls(size)
                }
            }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            // Writes a fixed marker int, and createFromParcel must consume exactly this one int.
            out.writeInt(1)
        }
    }

    class TasksRecipientPicker(
        val showUsers: Boolean,
        override val title: String,
    ) : GroupSelectionCollectionType() {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            // The Boolean is stored as an int, and reading treats any non-zero value as true, so 1
            // reads back as true and 0 as false.
            out.writeInt(if (showUsers) 1 else 0)
            out.writeString(title)
        }

        @Suppress("unused")
        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<TasksRecipientPicker> =
                object : Parcelable.Creator<TasksRecipientPicker> {
                    override fun createFromParcel(parcel: Parcel): TasksRecipientPicker {
                        // Reads in the order written, the flag first and then the title, so
                        // swapping these reads would misread the parcel.
                        return TasksRecipientPicker(parcel.readInt() != 0, parcel.readString()!!)
                    }

                    override fun newArray(size: Int): Array<TasksRecipientPicker?> {
                        return arrayOfNulls(size)
                    }
                }
        }
    }

    /**
     * As a data class, two instances with the same taskEid are equal.
     */
    data class TaskDetailAssigneesFilter(
        val taskEid: String,
    ) : GroupSelectionCollectionType() {

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(taskEid)
        }

        @Suppress("unused")
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<TaskDetailAssigneesFilter> =
                object : Parcelable.Creator<TaskDetailAssigneesFilter> {
                    override fun createFromParcel(parcel: Parcel): TaskDetailAssigneesFilter {
                        // taskEid is the only value written, so it is the only value read.
                        return TaskDetailAssigneesFilter(parcel.readString()!!)
                    }

                    override fun newArray(size: Int): Array<TaskDetailAssigneesFilter?> {
                        return arrayOfNulls(size)
                    }
                }
        }
    }
}
