package com.vallelix.module.data.model.domain

/**
 * A file being sent to the server for a message; id is local, the server's eid comes with Finished.
 * uploadType is what the user attached it as ("image" or "file").
 */
data class UploadModel(
    val id: Long,
    val name: String,
    val size: Long,
    val mimeType: String,
    val uri: String,
    val uploadType: String,
    val state: State
) {
    sealed class State {
        object InProgress : State()
        data class Finished(val uploadEid: String) : State()
        data class Failed(val throwable: Throwable) : State()
    }
}
