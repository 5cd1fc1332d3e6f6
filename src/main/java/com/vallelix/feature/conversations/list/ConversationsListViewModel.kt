/*
 * Each public method posts one action to the interactor, and stateReducer folds the results into
 * ConversationsListState. The reducer never merges lists itself, because the interactor hands over
 * the full list each time.
 */
package com.vallelix.feature.conversations.list

import com.vallelix.ui.activities.ActivityConfiguration
import com.vallelix.ui.view.FabAction
import com.vallelix.ui.view.FabState
import com.vallelix.usecase.StringProvider
import com.vallelix.viewmodel.coroutines.CoViewModel
import com.vallelix.viewmodel.rx.OneShot
import nl.vallelix.alliancehealthcare.R
import java.time.ZonedDateTime

class ConversationsListViewModel(
    interactor: ConversationsListInteractor,
    private val stringProvider: StringProvider
) : CoViewModel<ConversationsListAction, ConversationsListResult, ConversationsListState>(interactor) {

    /**
     * Starts empty with hasMore false, so the list asks for no older page until a load reports a
     * full one.
     */
    override fun getDefaultState() = ConversationsListState(
        conversations = emptyList(),
        isLoading = false,
        hasMore = false,
        startNewConversation = OneShot.empty()
    )

    override fun stateReducer(): (ConversationsListState, ConversationsListResult) -> ConversationsListState = { state, result ->
        when (result) {
            // isLoading stops the list's load-more request while it is true.
            ConversationsListResult.LoadingStarted -> state.copy(isLoading = true)
            is ConversationsListResult.LoadingFinished -> state.copy(isLoading = false, hasMore = result.hasMore)
            // A failure clears isLoading but keeps the list and hasMore as they were.
            ConversationsListResult.LoadingFailed -> state.copy(isLoading = false)
            is ConversationsListResult.ConversationsLoaded ->
                state.copy(conversations = result.conversations.map { it.toUiModel() })
            is ConversationsListResult.StartNewConversation ->
                state.copy(startNewConversation = OneShot(result.userEid))
        }
    }

    /**
     * A null value loads the newest page.
     */
    fun loadConversations(before: ZonedDateTime?) = postAction(ConversationsListAction.LoadConversations(before))

    fun loadPreviousConversations() = postAction(ConversationsListAction.LoadPreviousConversations)

    fun loadNewConversations() = postAction(ConversationsListAction.LoadNewConversations)

    fun startNewConversation() = postAction(ConversationsListAction.StartNewConversation)

    fun subscribeToEmitter() = postAction(ConversationsListAction.SubscribeToEmitter)

    /**
     * Switches the update branch to an empty flow, and that cancellation closes the socket.
     */
    fun unsubscribeToEmitter() = postAction(ConversationsListAction.UnsubscribeFromEmitter)

    /**
     * Pushes that arrive while paused are held until resumeSubscriptionToEmitter.
     */
    fun pauseSubscriptionToEmitter() = postAction(ConversationsListAction.PauseEmitter)

    fun resumeSubscriptionToEmitter() = postAction(ConversationsListAction.ResumeEmitter)

    /**
     * The list screen's toolbar and FAB, given again whenever the list is shown.
     */
    fun refreshActivityConfigurationState() = ActivityConfiguration(
        stringProvider.getString(R.string.MENU_ITEM_PRIVATE_MESSAGES),
        TOOLBAR_ELEVATION,
        FabState.SINGLE(FabAction.CONVERSATION),
        false,
        showFab = true
    )

    companion object {
        // Passed as the elevation argument of ActivityConfiguration.
        const val TOOLBAR_ELEVATION = 4f
    }
}
