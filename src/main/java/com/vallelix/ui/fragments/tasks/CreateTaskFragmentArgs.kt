/*
 * Carries a TaskOperation to the task screen in a Bundle, under the key "createTaskOperation".
 */
package com.vallelix.ui.fragments.tasks

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.navigation.NavArgs

/**
 * Arguments of createTaskScreen, written in the style of Navigation's safe-args output.
 */
data class CreateTaskFragmentArgs(val createTaskOperation: TaskOperation) : NavArgs {
    fun toBundle(): Bundle = Bundle().apply { putParcelable("createTaskOperation", createTaskOperation) }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CreateTaskFragmentArgs {
            // Set so the bundle can recreate the app's Parcelable class.
            bundle.classLoader = CreateTaskFragmentArgs::class.java.classLoader
            // A bundle without the operation throws here.
            return CreateTaskFragmentArgs(BundleCompat.getParcelable(bundle, "createTaskOperation", TaskOperation::class.java)!!)
        }
    }
}
