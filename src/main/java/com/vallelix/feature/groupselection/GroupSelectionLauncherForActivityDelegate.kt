/*
 * Provides an activity's result launcher as a read-only delegated property. The launcher is
 * registered with StartActivityForResult when the delegate is built, each result is passed with
 * the callback to handleResult, and the launcher is unregistered when the activity is destroyed.
 */
package com.vallelix.feature.groupselection

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

internal class GroupSelectionLauncherForActivityDelegate(
    activity: AppCompatActivity,
    private val callback: (GroupSelectionActivity.SelectedRecipientExtra) -> Unit
) :
    ReadOnlyProperty<AppCompatActivity, ActivityResultLauncher<Intent>>,
    DefaultLifecycleObserver {

    /**
     * Registration happens at construction, so the delegate must be created before the activity
     * reaches STARTED, as AndroidX requires.
     */
    private val launcher =
        activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            handleResult(callback, result)
        }

    init {
        activity.lifecycle.addObserver(this)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        launcher.unregister()
        super.onDestroy(owner)
    }

    override fun getValue(thisRef: AppCompatActivity, property: KProperty<*>) = launcher
}
