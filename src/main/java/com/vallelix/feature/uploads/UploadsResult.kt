/*
 * Models every outcome the uploads flow can report as a Result: a failed upload, the image-resize
 * steps (required, started, finished, error), a request to open images at a chosen position, and a
 * generic error.
 */
package com.vallelix.feature.uploads

import com.vallelix.module.data.model.domain.UploadModel
import com.vallelix.viewmodel.rx.Result

internal sealed class UploadsResult : Result {
    data class UploadFailed(val upload: UploadModel) : UploadsResult()
    data class ImageResizeRequired(val imageUris: List<String>, val invalidImagesCount: Int) : UploadsResult()
    object ImageResizeStarted : UploadsResult()
    object ImageResizeFinished : UploadsResult()
    data class ImageResizeError(val throwable: Throwable) : UploadsResult()
    data class OpenImages(
        val imageUrls: List<String>,
        val imageNames: List<String>,
        val selectedItemPosition: Int
    ) : UploadsResult()
    data class Error(val throwable: Throwable) : UploadsResult()
}
