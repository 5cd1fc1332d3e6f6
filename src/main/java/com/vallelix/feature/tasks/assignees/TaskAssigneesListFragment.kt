/*
 * Shows one list of a task's assignees: either those who completed it or those who did not,
 * depending on the type argument set by the companion factories. onCreate gets a view model scoped
 * to the hosting activity, requests the first page and subscribes with the current group filter.
 * Once the view exists, the fragment observes UI state and, in onChanged, picks the completed or
 * not-completed slice, which then drives the adapter, the empty layout, the paging flags and both
 * progress indicators. Paging, pull-to-refresh and updateFilter all go through loadAssignees,
 * which routes by type and always passes parentEid and the current filter.
 */
package com.vallelix.feature.tasks.assignees

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.vallelix.controller.adapter.delegates.adapterInitializer
import com.vallelix.error.ErrorHandler
import com.vallelix.feature.tasks.assignees.TaskAssigneesCollectionType.COMPLETED
import com.vallelix.feature.tasks.assignees.TaskAssigneesCollectionType.NOT_COMPLETED
import com.vallelix.feature.user.profile.UserActivity
import com.vallelix.ui.CommonDiffUtilCallback
import com.vallelix.util.LoadMoreListener
import com.vallelix.util.SharedStorageUtils
import com.vallelix.util.argument
import com.vallelix.viewmodel.ViewBindingDelegate
import com.vallelix.viewmodel.ViewLifecycleAwareDelegate
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import nl.vallelix.alliancehealthcare.R
import nl.vallelix.vallelix.databinding.FragmentSimpleListBinding

class TaskAssigneesListFragment : Fragment(), Observer<TaskAssigneesListUiState> {

    /**
     * Both values come from fragment arguments, so the factories must set them before the fragment
     * is attached; loadAssignees and onChanged read them.
     */
    private var type: TaskAssigneesCollectionType by argument()
    private var parentEid: String by argument()

    @Inject
    lateinit var viewModelsFactory: ViewModelProvider.Factory
    private lateinit var viewModel: TaskAssigneesListViewModel

    @Inject
    lateinit var sharedStorageUtils: SharedStorageUtils

    /**
     * Null means no group filter. Only updateFilter changes it, so the load in onCreate is always
     * unfiltered.
     */
    private var filterGroupEid: String? = null

    /**
     * Starts with no delegates; the user delegate is added in setupAdapter. It is bound to the
     * view lifecycle, so each new view gets a fresh adapter.
     */
    private val adapter by ViewLifecycleAwareDelegate(
        adapterInitializer {
            setDelegates(listOf())
        }
    )

    /**
     * The next page starts at the number of items already shown: with 20 assignees loaded,
     * scrolling to the end calls loadAssignees(20).
     */
    private val loadMoreListener by ViewLifecycleAwareDelegate {
        LoadMoreListener(
            adapter,
            loadMoreAction = { loadAssignees(adapter.dataItemCount) }
        )
    }

    private val binding by ViewBindingDelegate(FragmentSimpleListBinding::inflate)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AndroidSupportInjection.inject(this)
        setupViewModel()
        // Loading starts before any view exists; results arrive through the observation started in
        // onViewCreated.
        loadAssignees(0)
        viewModel.subscribeToAssignees(filterGroupEid)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupAdapter()
        setupViews()
        // Observing with viewLifecycleOwner stops updates when the view is destroyed, even while
        // the fragment itself lives on.
        viewModel.observeUiState(viewLifecycleOwner, this)
    }

    private fun setupViews() {
        binding.refreshLayout.setOnRefreshListener {
            // A refresh reloads from offset 0 rather than continuing paging.
            loadAssignees(0)
        }
    }

    private fun loadAssignees(offset: Int) {
        when (type) {
            COMPLETED -> viewModel.loadAssigneesCompleted(parentEid, filterGroupEid, offset)
            NOT_COMPLETED -> viewModel.loadAssigneesNotCompleted(parentEid, filterGroupEid, offset)
        }
    }

    override fun onChanged(state: TaskAssigneesListUiState) {
        val collectionState = when (type) {
            COMPLETED -> state.completedState
            NOT_COMPLETED -> state.notCompletedState
        }

        // The empty message appears only when nothing is loading, so a first load in progress
        // never shows the "nobody" text.
        if (collectionState.assignees.isEmpty() && !collectionState.isLoading) {
            showEmptyState()
        } else {
            hideEmptyState()
        }

        adapter.setItemsWithDiffs(
            newItems = collectionState.assignees,
            diffUtilCallback = CommonDiffUtilCallback(adapter.items, collectionState.assignees)
        )

        // These flags stop the scroll listener from requesting another page during a load or after
        // the last page.
        loadMoreListener.isLoading = collectionState.isLoading
        loadMoreListener.hasMore = collectionState.hasMore

        // During a swipe refresh the horizontal bar stays hidden, so only one loading indicator
        // shows at a time.
        binding.horizontalProgressBar.horizontalProgressBar.isVisible = collectionState.isLoading && !binding.refreshLayout.isRefreshing

        // The swipe spinner is cleared only after loading ends, whatever started the load.
        if (!collectionState.isLoading) {
            binding.refreshLayout.isRefreshing = false
        }

        collectionState.error[state]?.let {
             ErrorHandler.handleError(requireActivity(), it)
        }
    }

    private fun showEmptyState() {
        binding.emptyLayout.visibility = View.VISIBLE
        binding.groupListEmptyView.groupEmptyMoreText.text = when (type) {
            COMPLETED -> getString(R.string.TASKS_COMPLETED_BY_NOBODY)
            NOT_COMPLETED -> getString(R.string.TASKS_COMPLETED_BY_EVERYBODY)
        }
    }

    private fun hideEmptyState() {
        binding.emptyLayout.visibility = View.GONE
    }

    /**
     * Replaces the filter, reloads from the first page and resubscribes with the new filter.
     */
    fun updateFilter(filterGroupEid: String?) {
        this.filterGroupEid = filterGroupEid
        loadAssignees(0)
        viewModel.subscribeToAssignees(filterGroupEid)
    }

    private fun setupAdapter() {
        with(binding.recyclerView) {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@TaskAssigneesListFragment.adapter
            addOnScrollListener(loadMoreListener)
        }

        adapter.addDelegate(
            UserAssigneeDelegate {
                startActivity(
                    UserActivity.getStartIntent(
                        context = requireContext(),
                        networkEid = sharedStorageUtils.networkEid!!,
                        userEid = it.eid
                    )
                )
            }
        )
    }

    private fun setupViewModel() {
        // Scoped to the activity, so every fragment in that activity that asks for this class gets
        // the same instance.
        viewModel = ViewModelProvider(requireActivity(), viewModelsFactory)[TaskAssigneesListViewModel::class.java]
    }

    companion object {
        /**
         * Each factory sets both arguments that loadAssignees needs.
         */
        fun newTaskCompletedInstance(parentEid: String) = TaskAssigneesListFragment().apply {
            type = COMPLETED
            this.parentEid = parentEid
        }

        fun newTaskNotCompletedInstance(parentEid: String) = TaskAssigneesListFragment().apply {
            type = NOT_COMPLETED
            this.parentEid = parentEid
        }
    }
}
