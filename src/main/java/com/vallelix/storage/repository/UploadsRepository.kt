/*
 * Keeps a live list of attached files for each message eid and runs their uploads. upload adds an
 * InProgress entry, reads the file through the content resolver, posts it as multipart and then
 * swaps in the Finished entry or drops a failed one. delete and clear act on the same flows that
 * observe exposes.
 */
package com.vallelix.storage.repository

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import com.vallelix.api.webservice.UploadService
import com.vallelix.dagger.IoDispatcher
import com.vallelix.module.data.model.domain.UploadModel
import com.vallelix.util.SharedStorageUtils
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import javax.inject.Inject

/**
 * The files attached to each message being written (by message eid), and their uploads.
 */
class UploadsRepository @Inject constructor(
    private val context: Context,
    private val uploadService: UploadService,
    private val sharedStorageUtils: SharedStorageUtils,
    @param:IoDispatcher private val ioDispatcher: CoroutineDispatcher
) {
    /**
     * One flow per message eid; clear removes the entry, and the next call for that eid starts a
     * fresh empty list.
     */
    private val uploads = ConcurrentHashMap<String, MutableStateFlow<List<UploadModel>>>()
    /**
     * incrementAndGet makes the first id 1; ids are unique across all messages in this instance.
     */
    private val nextId = AtomicLong()

    private fun of(messageEid: String) = uploads.getOrPut(messageEid) { MutableStateFlow(emptyList()) }

    fun observe(messageEid: String): Flow<List<UploadModel>> = of(messageEid)

    /**
     * Lists the file as InProgress, reads it from its content URI and sends it; Finished carries the
     * server's eid. A failed upload leaves the list and is returned as Failed.
     */
    suspend fun upload(messageEid: String, fileUri: String, uploadType: String): UploadModel {
        val uri = Uri.parse(fileUri)
        val resolver = context.contentResolver
        // A null or empty cursor falls back to the URI's last path segment, or to an empty name if
        // it has none.
        val name = withContext(ioDispatcher) {
            resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
                ?.use { cursor -> cursor.takeIf { it.moveToFirst() }?.getString(0) }
        } ?: uri.lastPathSegment.orEmpty()
        // Size stays 0 until the bytes are read; a type the resolver cannot give is sent as
        // octet-stream.
        val upload = UploadModel(
            nextId.incrementAndGet(), name, 0, resolver.getType(uri) ?: "application/octet-stream", fileUri, uploadType,
            UploadModel.State.InProgress
        )
        // Listed before reading so observers see the file at once.
        of(messageEid).update { it + upload }
        val done = try {
            // The whole file is read into memory; a null stream throws here and ends as Failed.
            val bytes = withContext(ioDispatcher) { resolver.openInputStream(uri)!!.use { it.readBytes() } }
            val part = MultipartBody.Part.createFormData("file", name, bytes.toRequestBody(upload.mimeType.toMediaType()))
            // A missing network eid in the session also throws here and ends as Failed.
            val response = uploadService.upload(sharedStorageUtils.networkEid!!, part)
            upload.copy(size = bytes.size.toLong(), state = UploadModel.State.Finished(response.eid))
        } catch (cancelled: CancellationException) {
            throw cancelled
        } catch (error: Exception) {
            upload.copy(state = UploadModel.State.Failed(error))
        }
        // Matched by id, so if delete took the entry off during the upload, a Finished result is
        // not put back.
        of(messageEid).update { list ->
            if (done.state is UploadModel.State.Failed) list - upload else list.map { if (it.id == upload.id) done else it }
        }
        return done
    }

    /**
     * Takes the upload off the list; a finished one is deleted on the server too.
     */
    suspend fun delete(messageEid: String, uploadId: Long) {
        // An unknown id does nothing.
        val upload = of(messageEid).value.find { it.id == uploadId } ?: return
        of(messageEid).update { list -> list.filter { it.id != uploadId } }
        (upload.state as? UploadModel.State.Finished)?.let { uploadService.delete(sharedStorageUtils.networkEid!!, it.uploadEid) }
    }

    fun clear(messageEid: String) {
        uploads.remove(messageEid)
    }
}
