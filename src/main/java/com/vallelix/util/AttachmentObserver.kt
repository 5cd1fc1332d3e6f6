/*
 * Registers three result launchers with the registry when its lifecycle owner is created: camera
 * capture, single image pick and any-file pick. Each callback turns a successful outcome into an
 * AttachmentResult on the shared LiveData and posts nothing on cancellation. captureImage,
 * pickUpImage and pickUpFile work only after onCreate has run, because the launchers are lateinit
 * and unset before then.
 */
package com.vallelix.util

import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.vallelix.util.contracts.GetImageContract

/**
 * Takes a photo, or picks an image or a file, through the registry once its owner is created;
 * attachmentResult gives each one got, with requestType IMAGE for photos and images, FILE for files.
 */
class AttachmentObserver(private val registry: ActivityResultRegistry) : DefaultLifecycleObserver {

    data class AttachmentResult(val uri: Uri, val requestType: Int)

    private val result = MutableLiveData<AttachmentResult>()
    val attachmentResult: LiveData<AttachmentResult> = result

    private lateinit var captureLauncher: ActivityResultLauncher<Uri>
    private lateinit var imageLauncher: ActivityResultLauncher<GetImageContract.Input>
    private lateinit var fileLauncher: ActivityResultLauncher<String>
    /**
     * Kept because the TakePicture callback reports only success, not where the photo was written.
     */
    private var captureUri: Uri? = null

    override fun onCreate(owner: LifecycleOwner) {
        // Posts only when the camera reports success and a target uri was stored.
        captureLauncher = registry.register("capture_image", owner, ActivityResultContracts.TakePicture()) { taken ->
            captureUri?.takeIf { taken }?.let { result.value = AttachmentResult(it, IMAGE) }
        }
        // Only the first picked item is used; an empty list posts nothing.
        imageLauncher = registry.register("pick_image", owner, GetImageContract()) { uris ->
            uris.firstOrNull()?.let { result.value = AttachmentResult(Uri.parse(it.toString()), IMAGE) }
        }
        fileLauncher = registry.register("pick_file", owner, ActivityResultContracts.GetContent()) { uri ->
            uri?.let { result.value = AttachmentResult(it, FILE) }
        }
    }

    /**
     * The camera writes the photo to uri.
     */
    fun captureImage(uri: Uri) {
        captureUri = uri
        captureLauncher.launch(uri)
    }

    fun pickUpImage() = imageLauncher.launch(GetImageContract.Input(isMultiple = false))

    fun pickUpFile() = fileLauncher.launch("*/*")

    companion object {
        const val IMAGE = 0
        const val FILE = 1
    }
}
