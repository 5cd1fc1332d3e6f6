/*
 * One fragment class serves every level of the group picker. It asks its view model for a level's
 * groups page by page and renders header rows and items into one RecyclerView. On a pick it
 * descends a level, opens the user picker or ends the activity. Each rendered state sets
 * loadedCount and the load-more listener's flags, and the listener's callback uses loadedCount as
 * the next page's offset. The pick goes back to the caller as a RESULT_OK intent carrying a
 * SelectedRecipientExtra.
 */
package com.vallelix.feature.groupselection

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vallelix.controller.adapter.delegates.DelegatingAdapter
import com.vallelix.error.ErrorHandler
import com.vallelix.feature.groupselection.GroupSelectionActivity.SelectedRecipientExtra
import com.vallelix.feature.groupselection.adapter.GroupSelectionAdapterDelegate
import com.vallelix.feature.groupselection.adapter.GroupSelectionHeaderAdapterDelegate
import com.vallelix.ui.activities.SelectUsersActivity
import com.vallelix.ui.models.GroupSelectionUiModel
import com.vallelix.ui.models.RootGroupEid
import com.vallelix.util.LoadMoreListener
import com.vallelix.util.argument
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

/**
 * One level of the group selection: the root items when groupEid is null, else the groups under
 * that entry, after the parent row and the headers. Picking a row that has no children closes the
 * activity with it.
 */
class GroupSelectionFragment : Fragment() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    /**
     * Set in onCreate, before the list exists, so the load-more callback always finds it set.
     */
    private lateinit var viewModel: GroupSelectionViewModel

    /**
     * Null at the root level, and set when navigating into a group.
     */
    private val groupEid: String? by argument()

    /**
     * Read from the activity's intent on every access, and the !! throws if the activity was
     * started without EXTRA_TYPE.
     */
    @Suppress("DEPRECATION")
    private val type: GroupSelectionCollectionType
        get() = requireActivity().intent.extras?.getParcelable(GroupSelectionActivity.EXTRA_TYPE)!!

    /**
     * Counts the group items of the last rendered state, headers excluded, and serves as the next
     * page's offset.
     */
    private var loadedCount = 0
    /**
     * Built once per fragment instance, so it outlives view re-creation and keeps its items.
     */
    private val adapter = DelegatingAdapter().apply {
        addDelegate(GroupSelectionHeaderAdapterDelegate())
        addDelegate(GroupSelectionAdapterDelegate(::onGroupClick))
    }
    /**
     * Asks for the next page of this level, starting after the items already shown.
     */
    private val loadMoreListener = LoadMoreListener(adapter) { viewModel.loadGroups(groupEid, type, loadedCount) }

    /**
     * The users item of the recipient picker picks one user, who is returned in userEids.
     */
    private val selectUserLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val userEids = result.data?.getStringArrayListExtra(SelectUsersActivity.SELECTED_USERS_EIDS)
            // A cancelled picker or a missing list leaves this screen open.
            if (result.resultCode == Activity.RESULT_OK && userEids != null) {
                finishWith(SelectedRecipientExtra(userEids = userEids))
            }
        }

    override fun onAttach(context: Context) {
        // Injected before super.onAttach so viewModelFactory is ready when onCreate runs.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so each level has its own view model and state.
        viewModel = ViewModelProvider(this, viewModelFactory)[GroupSelectionViewModel::class.java]
        viewModel.subscribeToGroups(groupEid, type)
        // The first page starts at offset 0, and later pages come from the load-more listener with
        // loadedCount.
        viewModel.loadGroups(groupEid, type, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@GroupSelectionFragment.adapter
            addOnScrollListener(loadMoreListener)
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Observed with the view's lifecycle, so updates stop when the view is destroyed and
        // resume with the next view.
        viewModel.observeUiState(viewLifecycleOwner) { state -> render(view as RecyclerView, state) }
    }

    private fun render(list: RecyclerView, state: GroupSelectionState) {
        // Null headers are dropped. For example, a parent header with no parent row, a list header
        // and 3 items give 1 + 1 + 3 = 5 rows and a loadedCount of 3.
        val top = if (state.isTopBarVisible) listOfNotNull(state.parentHeader, state.parentGroupUiModel) else emptyList()
        adapter.items = top + listOfNotNull(state.listHeader) + state.items
        loadedCount = state.items.size
        // The listener's flags follow the state, so it makes no request during a load or after the
        // last page.
        loadMoreListener.isLoading = state.isLoading
        loadMoreListener.hasMore = state.hasMore
        // An error present for this state goes to ErrorHandler with the fragment's context.
        state.error[state]?.let { ErrorHandler.handleError(requireContext(), it) }
        // A page that does not fill the list gives no scroll, so check once it is laid out.
        state.checkLoadMore[state]?.let { list.post { loadMoreListener.onScrolled(list, 0, 0) } }
    }

    /**
     * A row with children opens them (the users item opens the user picker); any other row is the
     * pick.
     */
    private fun onGroupClick(group: GroupSelectionUiModel) {
        // Branches are checked in order. Any row that is not a business unit is the pick, so the
        // ALL_PEOPLE check only meets business units. Other business units open a new level of
        // this fragment with their eid on the back stack.
        when {
            !group.isBusinessUnit -> finishWith(
                SelectedRecipientExtra(group.itemEid, group.itemName, group.groupType, group.itemIconUrl, group.willCheckOnClick)
            )
            // Opens the user picker in single selection mode, and its pick comes back through
            // selectUserLauncher.
            group.itemEid == RootGroupEid.ALL_PEOPLE.name -> selectUserLauncher.launch(
                SelectUsersActivity.newIntent(requireContext(), group.itemName, isMultipleSelection = false)
            )
            else -> findNavController().navigate(GroupSelectionFragmentDirections.actionSelectGroupsFragmentSelf(group.itemEid))
        }
    }

    /**
     * handleResult reads this extra when the result is RESULT_OK. finish ends the whole activity,
     * including every level on its back stack.
     */
    private fun finishWith(recipient: SelectedRecipientExtra) = with(requireActivity()) {
        setResult(Activity.RESULT_OK, Intent().putExtra(GroupSelectionActivity.EXTRA_SELECTED_RECIPIENT, recipient))
        finish()
    }
}
