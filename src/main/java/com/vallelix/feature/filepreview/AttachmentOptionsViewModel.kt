/*
 * Wraps each download request in an action and folds every result into a fresh copy of the state,
 * so the UI receives one new one-shot event per result.
 */
package com.vallelix.feature.filepreview

import com.vallelix.viewmodel.coroutines.CoViewModel
import com.vallelix.viewmodel.rx.OneShot

class AttachmentOptionsViewModel(interactor: AttachmentOptionsInteractor) : CoViewModel<AttachmentOptionsAction,
    AttachmentOptionsResult, AttachmentOptionsState>(interactor) {

    override fun getDefaultState() = AttachmentOptionsState(OneShot.empty(), OneShot.empty())

    fun startDownload(fileName: String, url: String, mimeType: String) {
        postAction(AttachmentOptionsAction.StartFileDownload(fileName, url, mimeType))
    }

    override fun stateReducer(): (AttachmentOptionsState, AttachmentOptionsResult) -> AttachmentOptionsState =
        { state, result ->
            when (result) {
                // Each DownloadStarted wraps a new OneShot, so repeated starts still produce an
                // event, and the error field is left unchanged.
                AttachmentOptionsResult.DownloadStarted -> state.copy(downloadStarted = OneShot(Unit))
                is AttachmentOptionsResult.Error -> state.copy(error = OneShot(result.error))
            }
        }
}
