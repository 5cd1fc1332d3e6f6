/*
 * Shows a list of conversations in a Compose view and sends the user either into an existing
 * thread or, through a recipient picker, into a new one. On creation the fragment is injected,
 * builds a fragment-scoped list view model and an activity-scoped bridge view model, then loads
 * conversations. The list view model's state drives both the Compose content and onChanged, which
 * opens the recipient picker when a new conversation is requested; the picker's result then opens
 * a thread. The emitter subscription follows the lifecycle: it subscribes with the view, pauses
 * and resumes with the fragment, and unsubscribes when the view is destroyed.
 */
package com.vallelix.feature.conversations.list

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.vallelix.feature.conversations.thread.ConversationThreadActivity
import com.vallelix.ui.activities.ActivityConfiguration
import com.vallelix.ui.activities.SelectUsersActivity
import com.vallelix.ui.compose.theme.VallelixTheme
import com.vallelix.ui.view.FabAction
import com.vallelix.ui.view.FabState
import com.vallelix.viewmodel.FragmentBridgeViewModel
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import nl.vallelix.alliancehealthcare.R

class ConversationsListFragment : Fragment(), Observer<ConversationsListState?> {

    lateinit var viewModel: ConversationsListViewModel

    @Inject
    lateinit var viewModelsFactory: ViewModelProvider.Factory
    private lateinit var fragmentBridgeViewModel: FragmentBridgeViewModel

    /**
     * Registered as a field initializer so the launcher exists before the fragment is created, as
     * the Activity Result API requires. Cancelled results are ignored.
     */
    private val selectRecipientLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->

        if (result.resultCode != Activity.RESULT_OK) return@registerForActivityResult

        // The picker returns the chosen user ids under this key; if the extra is absent, no thread
        // is opened.
        val eids = result.data?.getStringArrayListExtra("SELECTED_USERS_EIDS") ?: return@registerForActivityResult
        startActivity(
            ConversationThreadActivity.getConversationWithUsersIntent(
                context = requireContext(),
                otherUserEids = eids
            )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before initViewModel, which reads viewModelsFactory.
        AndroidSupportInjection.inject(this)
        initViewModel()

        // Loading here runs once per fragment instance, not again each time the view is recreated.
        viewModel.loadConversations(null)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ComposeView(requireContext()).apply {
        // Ties disposal of the composition to the fragment's view lifecycle rather than to window
        // detachment.
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        setContent {
            VallelixTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colors.background
                ) {
                    // Nothing is drawn while the state value is null. The fourth callback pushes a
                    // refreshed toolbar configuration to the bridge for this screen.
                    viewModel.observeUiState().value?.let { uiState ->
                        ConversationsList(
                            uiState,
                            ::openConversation,
                            { viewModel.loadPreviousConversations() },
                            { fragmentBridgeViewModel.updateActivityConfiguration(R.id.conversationListScreen, viewModel.refreshActivityConfigurationState()) }
                        )
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The hosting activity reads this through the shared bridge: title, toolbar elevation, and
        // a single FAB for starting conversations.
        fragmentBridgeViewModel.updateActivityConfiguration(
            menuId = R.id.conversationListScreen,
            ActivityConfiguration(
                getString(R.string.MENU_ITEM_PRIVATE_MESSAGES),
                ConversationsListViewModel.TOOLBAR_ELEVATION,
                FabState.SINGLE(FabAction.CONVERSATION),
                false,
                showFab = true
            )
        )

        // Only the conversation FAB action starts a new conversation; any other action is ignored.
        fragmentBridgeViewModel.observeActivityCalls(viewLifecycleOwner) { callsState ->
            when (callsState.fabAction.get(callsState)) {
                FabAction.CONVERSATION -> {
                    viewModel.startNewConversation()
                }
                else -> Unit
            }
        }
        // The fragment itself is the observer, bound to the view lifecycle, so onChanged stops
        // once the view is destroyed.
        viewModel.observeUiState(viewLifecycleOwner, this)
        viewModel.subscribeToEmitter()
        viewModel.loadNewConversations()
    }

    /**
     * The paging and configuration callbacks are no-ops here.
     */
    @Suppress("EmptyFunctionBlock")
    @Composable
    private fun ConversationsListPreview(uiState: ConversationsListState) {
        ConversationsList(
            uiState,
            { uiModel -> openConversation(uiModel) },
            {},
            {}
        )
    }

    override fun onResume() {
        super.onResume()
        viewModel.resumeSubscriptionToEmitter()
    }

    override fun onPause() {
        // Pausing happens before super.onPause, while the fragment is still fully resumed.
        viewModel.pauseSubscriptionToEmitter()
        super.onPause()
    }

    override fun onDestroyView() {
        viewModel.unsubscribeToEmitter()
        super.onDestroyView()
    }

    override fun onChanged(state: ConversationsListState?) {
        // A non-null user id in startNewConversation triggers the recipient picker; a null state
        // or a null id does nothing.
        state?.let { it.startNewConversation.get(it) }?.let {
            openSelectRecipientsActivity(it)
        }
    }

    fun openConversation(conversation: ConversationUiModel) {
        // A new local conversation with no other user id yields no intent, so nothing starts; an
        // existing conversation is opened by its eid.
        val intent = if (conversation.isNewLocalConversation) {
            conversation.otherUserEid?.let { otherUserEid ->
                ConversationThreadActivity.getConversationWithUsersIntent(
                    context = requireContext(),
                    otherUserEids = listOf(otherUserEid)
                )
            }
        } else {
            ConversationThreadActivity.getExistingConversationIntent(
                context = requireContext(),
                conversationId = conversation.eid
            )
        }
        if (intent != null) startActivity(intent)
    }

    private fun openSelectRecipientsActivity(userEid: String) {
        val intent = SelectUsersActivity.newIntent(
            context = requireActivity(),
            userEid = userEid,
            title = getString(R.string.CONVERSATION_SELECT_PARTICIPANTS),
            onlineOnly = true
        )
        selectRecipientLauncher.launch(intent)
        // The slide animations are applied immediately after the picker is launched.
        requireActivity().overridePendingTransition(R.anim.activity_slide_in, R.anim.activity_slide_out)
    }

    private fun initViewModel() {
        val fragmentProvider = ViewModelProvider(this, viewModelsFactory)
        // The bridge view model comes from the activity's store so it is shared with the host,
        // while the list view model belongs to this fragment.
        val sessionProvider = ViewModelProvider(requireActivity(), viewModelsFactory)
        viewModel = fragmentProvider.get(ConversationsListViewModel::class.java)
        fragmentBridgeViewModel = sessionProvider.get(FragmentBridgeViewModel::class.java)
    }
}
