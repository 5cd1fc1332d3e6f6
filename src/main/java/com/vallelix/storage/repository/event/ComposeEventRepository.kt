package com.vallelix.storage.repository.event

import com.vallelix.feature.compose.event.ComposeEventModel
import com.vallelix.storage.repository.network.NetworkRepositoryCo
import java.time.LocalDateTime
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update

class ComposeEventRepository(private val networkRepositoryCo: NetworkRepositoryCo) {

    private val storage: MutableStateFlow<ConcurrentHashMap<String, ComposeEventModel>> =
        MutableStateFlow(ConcurrentHashMap())

    /**
     * Emits nothing until an event is saved for this eid.
     */
    fun getFlow(eventEid: String): Flow<ComposeEventModel> {
        return storage
            .asSharedFlow()
            .map { map -> map[eventEid] }
            .filterNotNull()
    }

    fun save(eventEid: String, event: ComposeEventModel) {
        // A fresh map is emitted because StateFlow skips a value equal to its current one, so
        // changing the map in place would not notify collectors. update retries the copy when
        // another save came first, so no saved event is lost.
        storage.update { old -> ConcurrentHashMap(old).apply { this[eventEid] = event } }
    }

    fun get(eventEid: String): ComposeEventModel {
        // The default is not stored, so each call builds a new one.
        return storage.value[eventEid] ?: createDefaultEvent(eventEid)
    }

    private fun createDefaultEvent(eventEid: String): ComposeEventModel {
        val now = LocalDateTime.now()
        val activeNetwork = networkRepositoryCo.activeNetwork

        // The default lasts one hour; with no active network, comments and reactions are off.
        return ComposeEventModel(
            eid = eventEid,
            startAt = now,
            endAt = now.plusHours(1),
            addToCalendar = false,
            commentsAllowed = activeNetwork?.isCommentsAllowed ?: false,
            reactionsAllowed = activeNetwork?.isReactionsAllowed ?: false
        )
    }
}
