/*
 * Fragment counterpart of the activity launcher delegate. The launcher is registered on
 * construction, each result goes with the callback to handleResult, and the lifecycle observer
 * unregisters the launcher on destroy.
 */
package com.vallelix.feature.groupselection

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

internal class GroupSelectionLauncherForFragmentDelegate(
    fragment: Fragment,
    private val callback: (GroupSelectionActivity.SelectedRecipientExtra) -> Unit
) :
    ReadOnlyProperty<Fragment, ActivityResultLauncher<Intent>>,
    DefaultLifecycleObserver {

    private val launcher =
        fragment.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            handleResult(callback, result)
        }

    init {
        // Observes the fragment's own lifecycle rather than its view lifecycle, so the launcher
        // lasts until the fragment itself is destroyed.
        fragment.lifecycle.addObserver(this)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        launcher.unregister()
        super.onDestroy(owner)
    }

    override fun getValue(thisRef: Fragment, property: KProperty<*>) = launcher
}
