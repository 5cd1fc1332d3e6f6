/*
 * Turns conversation list actions into results while holding the loaded list itself, so every
 * ConversationsLoaded result carries the whole merged list. Loads fetch a page, merge it into the
 * held list and report start, list and end. The update socket only raises a flag, and a watch that
 * combines that flag with the resumed flag triggers the load of newer conversations. The list, the
 * resumed flag and the pending flag are state shared by all branches of the merged flow.
 */
package com.vallelix.feature.conversations.list

import com.vallelix.api.webservice.ConversationService
import com.vallelix.feature.conversations.list.ConversationsListAction.LoadConversations
import com.vallelix.feature.conversations.list.ConversationsListAction.LoadNewConversations
import com.vallelix.feature.conversations.list.ConversationsListAction.LoadPreviousConversations
import com.vallelix.feature.conversations.list.ConversationsListAction.PauseEmitter
import com.vallelix.feature.conversations.list.ConversationsListAction.ResumeEmitter
import com.vallelix.feature.conversations.list.ConversationsListAction.StartNewConversation
import com.vallelix.feature.conversations.list.ConversationsListAction.SubscribeToEmitter
import com.vallelix.feature.conversations.list.ConversationsListAction.UnsubscribeFromEmitter
import com.vallelix.module.data.model.domain.ConversationModel
import com.vallelix.module.data.model.domain.toModel
import com.vallelix.util.SharedStorageUtils
import com.vallelix.viewmodel.rx.CoInteractor
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.transform
import kotlinx.coroutines.flow.update

/**
 * Keeps the loaded conversations, newest first, and pages them by the time of their last update.
 * A server push while the screen is resumed loads the newer ones; one while it is paused waits
 * for the resume.
 */
class ConversationsListInteractor(
    private val conversationService: ConversationService,
    private val updatesEmitter: ConversationUpdatesEmitter,
    private val sharedStorageUtils: SharedStorageUtils
) : CoInteractor<ConversationsListAction, ConversationsListResult> {

    /**
     * Holds all loaded conversations, unique by eid and sorted by lastUpdated descending. Only add
     * changes it.
     */
    private val conversations = MutableStateFlow<List<ConversationModel>>(emptyList())
    /**
     * True between ResumeEmitter and PauseEmitter. It starts false, so pushes that arrive before
     * the first resume wait.
     */
    private val resumed = MutableStateFlow(false)
    /**
     * Each push sets this flag, but a StateFlow keeps no count, so five pushes while paused lead
     * to a single load on resume.
     */
    private val pendingUpdate = MutableStateFlow(false)

    /**
     * Each action kind gets its own branch. flatMapLatest cancels a branch's running load when the
     * same kind arrives again, so a second LoadConversations drops the first one's results. The
     * pause branch emits nothing and only sets resumed. The last branch clears the pending flag
     * before loading, and the false it writes is filtered out.
     */
    override fun actionProcessor(action: Flow<ConversationsListAction>): Flow<ConversationsListResult> = merge(
        action.filterIsInstance<LoadConversations>().flatMapLatest { load(it.before?.toString()) },
        action.filterIsInstance<LoadPreviousConversations>()
            .flatMapLatest { load(conversations.value.lastOrNull()?.lastUpdated?.toString()) },
        action.filterIsInstance<LoadNewConversations>().flatMapLatest { loadNew() },
        action.filterIsInstance<StartNewConversation>()
            .map { ConversationsListResult.StartNewConversation(sharedStorageUtils.userEid!!) },
        action.filter { it is SubscribeToEmitter || it is UnsubscribeFromEmitter }
            .flatMapLatest { if (it is SubscribeToEmitter) listenToUpdates() else emptyFlow() },
        action.filter { it is PauseEmitter || it is ResumeEmitter }
            .transform { resumed.value = it is ResumeEmitter },
        combine(pendingUpdate, resumed) { pending, isResumed -> pending && isResumed }
            .filter { it }
            .onEach { pendingUpdate.value = false }
            .flatMapLatest { loadNew() }
    )

    /**
     * Reports LoadingStarted, then the merged list, then LoadingFinished. Any failure becomes
     * LoadingFailed instead of ending the merged flow. A full page means more may remain, so 20
     * items give hasMore true and 7 give false.
     */
    private fun load(before: String?): Flow<ConversationsListResult> = flow {
        emit(ConversationsListResult.LoadingStarted)
        val page = fetch(before = before, after = null)
        emit(ConversationsListResult.ConversationsLoaded(add(page)))
        emit(ConversationsListResult.LoadingFinished(hasMore = page.size == PAGE_SIZE))
    }.catch { emit(ConversationsListResult.LoadingFailed) }

    /**
     * Nothing to do before the first page is there: that load brings the newest ones.
     */
    private fun loadNew(): Flow<ConversationsListResult> = flow<ConversationsListResult> {
        // Uses the first item, which the sort in add makes the most recently updated.
        val newest = conversations.value.firstOrNull() ?: return@flow
        // Emits no LoadingStarted or LoadingFinished, so isLoading and hasMore keep their values.
        emit(ConversationsListResult.ConversationsLoaded(add(fetch(before = null, after = newest.lastUpdated.toString()))))
    }.catch { emit(ConversationsListResult.LoadingFailed) }

    /**
     * The pushed text is ignored and nothing is emitted, so each push only sets pendingUpdate.
     * catch swallows socket failures, so the list keeps working but hears no more pushes until the
     * next SubscribeToEmitter.
     */
    private fun listenToUpdates(): Flow<ConversationsListResult> =
        updatesEmitter.updates()
            .transform<String, ConversationsListResult> { pendingUpdate.value = true }
            .catch { }

    /**
     * Both bounds arrive as ZonedDateTime.toString text. A missing networkEid makes !! throw, and
     * that error reaches the callers' catch.
     */
    private suspend fun fetch(before: String?, after: String?): List<ConversationModel> =
        conversationService.getConversations(sharedStorageUtils.networkEid!!, before, after, PAGE_SIZE)
            .embedded.conversations.map { it.toModel(sharedStorageUtils.userEid) }

    /**
     * A conversation loaded again replaces its older copy.
     */
    private fun add(page: List<ConversationModel>): List<ConversationModel> {
        // distinctBy keeps the first copy of each eid, so the page's version wins over the held
        // one. For example, if c is held with an older update and the page brings c with a newer
        // one, a single c remains, placed by its new lastUpdated.
        conversations.update { current -> (page + current).distinctBy { it.eid }.sortedByDescending { it.lastUpdated } }
        // Returns the value after the update. update reruns its lambda if the value changed
        // concurrently.
        return conversations.value
    }

    private companion object {
        /**
         * This size is requested on every fetch and compared in load to set hasMore.
         */
        const val PAGE_SIZE = 20
    }
}
