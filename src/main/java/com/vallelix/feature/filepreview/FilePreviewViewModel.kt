/*
 * Turns view calls into file-preview actions posted for the interactor given to CoViewModel. Each
 * result is folded into the current FilePreviewState by FilePreviewViewModelStateReducer, which
 * decides how the loading, download, URI, copy and error fields change.
 */
package com.vallelix.feature.filepreview

import android.net.Uri
import com.vallelix.viewmodel.coroutines.CoViewModel
import com.vallelix.viewmodel.rx.OneShot

class FilePreviewViewModel(interactor: FilePreviewInteractor) :
    CoViewModel<FilePreviewAction, FilePreviewResult, FilePreviewState>(interactor) {

    /**
     * Every call builds a new state with all one-shots empty.
     */
    override fun getDefaultState(): FilePreviewState =
        FilePreviewState(
            isLoading = false,
            startFileDownload = OneShot.empty(),
            fileUri = OneShot.empty(),
            copyCompleted = OneShot.empty(),
            error = OneShot.empty()
        )

    /**
     * Hands each state and result pair straight to the shared reducer function.
     */
    override fun stateReducer(): (FilePreviewState, FilePreviewResult) -> FilePreviewState =
        { state, result -> FilePreviewViewModelStateReducer(state, result) }

    /**
     * The action takes networkEid first, ahead of the URL, name and MIME type, so its argument
     * order differs from this method's parameters.
     */
    fun startFileDownload(fileUrl: String, fileName: String, mimeType: String, networkEid: String) =
        postAction(FilePreviewAction.StartFileDownload(networkEid, fileUrl, fileName, mimeType))

    fun displayPreview(fileUri: Uri) =
        postAction(FilePreviewAction.DisplayPreview(fileUri))

    fun copyToDownloads(fileName: String, fileUri: Uri) =
        postAction(FilePreviewAction.CopyFileToExternalStorage(fileName, fileUri))
}
