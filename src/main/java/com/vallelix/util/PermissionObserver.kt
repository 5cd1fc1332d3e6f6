package com.vallelix.util

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * Asks for permissions through the registry once its owner is created; permissionResult tells,
 * for each permission asked, whether it was granted.
 */
class PermissionObserver(private val registry: ActivityResultRegistry) : DefaultLifecycleObserver {

    private val result = MutableLiveData<Map<String, Boolean>>()
    val permissionResult: LiveData<Map<String, Boolean>> = result

    private lateinit var launcher: ActivityResultLauncher<Array<String>>

    override fun onCreate(owner: LifecycleOwner) {
        launcher = registry.register("permissions", owner, ActivityResultContracts.RequestMultiplePermissions()) { result.value = it }
    }

    fun requestPermissions(permissions: Array<String>) = launcher.launch(permissions)
}
