/*
 * Shows a task's assignees in two pager tabs, not completed and completed, each backed by a
 * TaskAssigneesListFragment for the same parent eid. onCreate reads the starting counts from the
 * intent, builds the view model, toolbar, tabs and filter, and only then subscribes to UI state,
 * so onChanged always finds the tabs in place. Totals that arrive in the state replace the
 * intent's counts and retitle both tabs. A group picked in GroupSelectionActivity becomes the
 * filter for both fragments, and the all-people choice clears it to null.
 */
package com.vallelix.feature.tasks.assignees

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.vallelix.feature.groupselection.GroupSelectionActivity
import com.vallelix.feature.groupselection.GroupSelectionCollectionType
import com.vallelix.ui.fragments.ViewPagerAdapter
import com.vallelix.ui.models.RootGroupEid
import com.vallelix.util.NetworkColorUtils
import com.vallelix.util.SharedStorageUtils
import com.vallelix.util.extra
import dagger.android.AndroidInjection
import javax.inject.Inject
import nl.vallelix.alliancehealthcare.R
import nl.vallelix.vallelix.databinding.ActivityAssigneeListBinding

class TaskAssigneesListActivity :
    AppCompatActivity(),
    ViewPagerAdapter.ViewPagerDelegate,
    Observer<TaskAssigneesListUiState> {

    @Inject
    lateinit var viewModelsFactory: ViewModelProvider.Factory

    @Inject
    lateinit var sharedStorageUtils: SharedStorageUtils

    private lateinit var binding: ActivityAssigneeListBinding
    /**
     * Keyed by EXTRA_PARENT_EID, which getIntent writes; both tab fragments and the group picker
     * are scoped to this eid.
     */
    private val parentEid: String by extra<String>(EXTRA_PARENT_EID)

    private lateinit var viewModel: TaskAssigneesListViewModel

    /**
     * Lazy, so each tab fragment is built once per activity instance and reused by createFragment
     * and filter updates. A recreated activity takes the fragments that the pager restored.
     */
    private val notCompletedFragment: TaskAssigneesListFragment by lazy {
        // restoredFragment reads binding, so this lazy must not run before onCreate inflates the
        // layout; its first use comes through createFragment or the filter result, both after
        // onCreate.
        restoredFragment(0) ?: TaskAssigneesListFragment.newTaskNotCompletedInstance(parentEid)
    }
    private val completedFragment: TaskAssigneesListFragment by lazy {
        restoredFragment(1) ?: TaskAssigneesListFragment.newTaskCompletedInstance(parentEid)
    }

    /** The pager's adapter tags each page's fragment with the pager's id and the page's position. */
    private fun restoredFragment(position: Int) =
        supportFragmentManager.findFragmentByTag("android:switcher:${binding.viewPager.id}:$position") as TaskAssigneesListFragment?

    private val adapter: ViewPagerAdapter by lazy {
        ViewPagerAdapter(supportFragmentManager, this)
    }
    /**
     * Tab counts start from the intent extras and are overwritten only by non-null totals in the
     * UI state.
     */
    private var notCompletedCount = 0
    private var completedCount = 0
    /**
     * Null means no filter, the all-people case, and the filter text then falls back to
     * ALL_PEOPLE.
     */
    private var filterGroupEid: String? = null
    private var filterGroupName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AndroidInjection.inject(this)

        binding = ActivityAssigneeListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The !! throws if the activity starts without extras, which getIntent always supplies; a
        // missing int key reads as 0.
        notCompletedCount = intent.extras!!.getInt(EXTRA_NOT_COMPLETED_COUNT)
        completedCount = intent.extras!!.getInt(EXTRA_COMPLETED_COUNT)
        val showFilter = intent.extras!!.getBoolean(EXTRA_SHOW_FILTER, false)

        setupViewModel()
        setupToolbar()
        setupTabLayout()
        setupFilter(showFilter)
        // Subscribing last ensures the tab layout exists before the first onChanged retitles it.
        viewModel.observeUiState(this, this)
    }

    override fun onChanged(state: TaskAssigneesListUiState) {
        // A null total keeps the previous count. For example, completedTotal 5 with
        // notCompletedTotal null sets the completed tab to 5 and leaves the other tab's number
        // unchanged.
        state.completedTotal?.let { completedCount = it }
        state.notCompletedTotal?.let { notCompletedCount = it }

        binding.tabLayout.getTabAt(0)?.text = notCompletedTabTitle
        binding.tabLayout.getTabAt(1)?.text = completedTabTitle
    }

    private fun setupViewModel() {
        viewModel = ViewModelProvider(this, viewModelsFactory).get(TaskAssigneesListViewModel::class.java)
    }

    private fun setupFilter(showFilter: Boolean) {
        // When hidden, the view is still labelled and wired, so showing it later needs no further
        // setup.
        binding.filterView.visibility = if (showFilter) View.VISIBLE else View.GONE
        binding.filterView.setPrefix(getString(R.string.SHOWING))
        setFilterText()

        binding.filterView.setOnClickListener {
            selectFilterRecipientLauncher.launch(
                GroupSelectionActivity.getIntent(
                    this@TaskAssigneesListActivity,
                    GroupSelectionCollectionType.TaskDetailAssigneesFilter(parentEid)
                )
            )
        }
    }

    private fun setFilterGroupName(filterGroupName: String?) {
        this.filterGroupName = filterGroupName
        setFilterText()
    }

    private fun setFilterText() {
        binding.filterView.text = filterGroupName ?: getString(R.string.ALL_PEOPLE)
    }

    /**
     * Registered as a property initializer, because registerForActivityResult has to be called
     * before the activity reaches STARTED.
     */
    private val selectFilterRecipientLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode != RESULT_OK) return@registerForActivityResult

            val selectedRecipient: GroupSelectionActivity.SelectedRecipientExtra =
                result.data?.getParcelableExtra("EXTRA_SELECTED_RECIPIENT") ?: return@registerForActivityResult

            // The all-people root group is matched by its enum name and stored as null, so the
            // fragments get no filter.
            if (selectedRecipient.groupEid == RootGroupEid.ALL_PEOPLE.name) {
                filterGroupEid = null
                setFilterGroupName(null)
            } else {
                filterGroupEid = selectedRecipient.groupEid
                setFilterGroupName(selectedRecipient.groupName)
            }

            // Both fragments receive the same eid so the two tabs stay consistent; if a fragment
            // does not exist yet, the lazy creates it here.
            completedFragment.updateFilter(filterGroupEid)
            notCompletedFragment.updateFilter(filterGroupEid)
        }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        NetworkColorUtils.updateToolbarAndStatusBarColors(this, binding.toolbar)
    }

    private fun setupTabLayout() {
        NetworkColorUtils.updateTabLayoutColors(binding.tabLayout)
        binding.tabLayout.setupWithViewPager(binding.viewPager)
        binding.viewPager.adapter = adapter
        // Opens on the not-completed tab, position 0.
        binding.viewPager.currentItem = 0
    }

    override fun createFragment(position: Int): Fragment {
        // Any position other than 0 maps to the completed tab, which holds because getCount is
        // PAGE_COUNT, 2.
        return if (position == 0) notCompletedFragment else completedFragment
    }

    override fun getCount() = PAGE_COUNT
    override fun getName(position: Int) = if (position == 0) notCompletedTabTitle else completedTabTitle
    /**
     * These are getters rather than stored strings, so each read formats the title with the
     * current count.
     */
    private val notCompletedTabTitle: String get() = getString(R.string.TASKS_RECIPIENTS_NOT_COMPLETED_COUNT, notCompletedCount)
    private val completedTabTitle: String get() = getString(R.string.TASKS_RECIPIENTS_COMPLETED_COUNT, completedCount)

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow finishes this activity and returns to whatever started it.
        return if (item.itemId == android.R.id.home) {
            finish()
            true
        } else super.onOptionsItemSelected(item)
    }

    companion object {
        private const val EXTRA_PARENT_EID = "EXTRA_PARENT_EID"
        private const val EXTRA_NOT_COMPLETED_COUNT = "EXTRA_NOT_COMPLETED_COUNT"
        private const val EXTRA_COMPLETED_COUNT = "EXTRA_COMPLETED_COUNT"
        private const val EXTRA_SHOW_FILTER = "EXTRA_SHOW_FILTER"
        private const val PAGE_COUNT = 2

        /**
         * completedCount comes before notCompletedCount here, the reverse of the order in which
         * onCreate reads them, so callers must match by position.
         */
        fun getIntent(
            context: Context,
            parentEid: String,
            completedCount: Int,
            notCompletedCount: Int,
            showFilter: Boolean
        ): Intent {
            return Intent(context, TaskAssigneesListActivity::class.java).apply {
                putExtras(
                    bundleOf(
                        EXTRA_PARENT_EID to parentEid,
                        EXTRA_COMPLETED_COUNT to completedCount,
                        EXTRA_NOT_COMPLETED_COUNT to notCompletedCount,
                        EXTRA_SHOW_FILTER to showFilter
                    )
                )
            }
        }
    }
}
