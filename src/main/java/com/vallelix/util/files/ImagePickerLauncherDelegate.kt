/*
 * Provides an image-picker ActivityResultLauncher as a read-only delegated property owned by
 * either an activity or a fragment. The delegate observes its owner's lifecycle: onCreate
 * registers GetImageContract under the given key, and onDestroy unregisters it. The callback gets
 * at most FILE_UPLOAD_LIMIT URIs, and a toast appears when more were picked. Reading the property
 * before the owner's onCreate throws, because the launcher is still unset.
 */
package com.vallelix.util.files

import android.content.Context
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.vallelix.util.contracts.GetImageContract

import java.net.URI

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

import nl.vallelix.alliancehealthcare.R

// Maximum number of picked images passed on to the callback
private const val FILE_UPLOAD_LIMIT = 50

private class ImagePickerLauncherDelegate<T>(
    private val activity: AppCompatActivity?,
    private val fragment: Fragment?,
    private val key: String,
    private val callback: (List<URI>) -> Unit
) : ReadOnlyProperty<T, ActivityResultLauncher<GetImageContract.Input>>, DefaultLifecycleObserver {

    private lateinit var launcher: ActivityResultLauncher<GetImageContract.Input>

    init {
        // With both owners or neither, xor is false and construction fails with
        // IllegalArgumentException.
        require(((fragment != null) xor (activity != null))) {
            "Only one of activity or fragment should be provided"
        }

        activity?.lifecycle?.addObserver(this)
        fragment?.lifecycle?.addObserver(this)
    }

    /**
     * The lambda defers the lookup until onCreate invokes it. A fragment uses its host activity's
     * registry, so requireActivity throws if the fragment is not attached.
     */
    private val registry: () -> ActivityResultRegistry
        get() = {
            activity?.activityResultRegistry
                ?: fragment?.requireActivity()?.activityResultRegistry
                ?: throw IllegalStateException("No activity result registry found")
        }

    override fun getValue(thisRef: T, property: KProperty<*>): ActivityResultLauncher<GetImageContract.Input> {
        return launcher
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        launcher = registry().register(key, GetImageContract()) { fileURIs ->
            if (fileURIs.size > FILE_UPLOAD_LIMIT) {
                (activity ?: fragment?.requireContext())?.let {
                    showUploadLimitToastMessage(it)
                }
            }

            // An empty result, as after a cancel, never reaches the callback.
            if (fileURIs.isEmpty()) {
                return@register
            }

            // Example: picking 60 images shows the toast and passes on only the first 50.
            callback(fileURIs.take(FILE_UPLOAD_LIMIT))
        }
    }

    private fun showUploadLimitToastMessage(context: Context) {
        Toast.makeText(
            context,
            context.getString(R.string.ATTACHMENT_LIMIT_MESSAGE, FILE_UPLOAD_LIMIT.toString()),
            Toast.LENGTH_LONG
        ).show()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // Relies on onCreate having set the lateinit launcher first.
        launcher.unregister()
        super.onDestroy(owner)
    }
}
