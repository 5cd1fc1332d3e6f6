/*
 * Outcomes of a download request, which the view model's reducer folds into
 * AttachmentOptionsState.
 */
package com.vallelix.feature.filepreview

sealed class AttachmentOptionsResult {
    object DownloadStarted : AttachmentOptionsResult()
    data class Error(val error: Throwable) : AttachmentOptionsResult()
}
