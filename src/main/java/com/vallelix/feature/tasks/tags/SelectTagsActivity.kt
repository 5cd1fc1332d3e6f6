/*
 * Lets the user pick task tags. onCreate injects dependencies, sets up the toolbar and list, then
 * loads the network's tags in lifecycleScope. showTags fills a multiple-choice list and checks
 * each tag whose eid was passed in through newIntent. Done maps the checked positions back to tags
 * by index, then returns their eids with RESULT_OK as an ArrayList extra under
 * SELECTED_TAG_EID_LIST. Up finishes without setting a result.
 */
package com.vallelix.feature.tasks.tags

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.AbsListView
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import com.vallelix.api.webservice.TaskService
import com.vallelix.error.ErrorHandler
import com.vallelix.module.data.model.domain.TagModel
import com.vallelix.util.NetworkColorUtils
import com.vallelix.util.SharedStorageUtils
import dagger.android.AndroidInjection
import kotlinx.coroutines.launch
import nl.vallelix.alliancehealthcare.R
import javax.inject.Inject

/**
 * Lists the network's tags with the given ones checked; done returns the checked eids in
 * SELECTED_TAG_EID_LIST.
 */
class SelectTagsActivity : AppCompatActivity() {

    @Inject
    lateinit var taskService: TaskService

    @Inject
    lateinit var sharedStorageUtils: SharedStorageUtils

    private lateinit var tagsList: ListView
    private var tags: List<TagModel> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so the injected fields are set before anything
        // else uses them.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_users)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setTitle(R.string.TAGS_TITLE)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        NetworkColorUtils.updateToolbarAndStatusBarColors(this, toolbar)

        // The usersList view of this layout holds the tags, and multiple choice lets any number of
        // them be checked.
        tagsList = findViewById(R.id.usersList)
        tagsList.choiceMode = AbsListView.CHOICE_MODE_MULTIPLE
        loadTags()
    }

    /**
     * A failed load goes to ErrorHandler and the list stays empty; done then returns an empty
     * list.
     */
    private fun loadTags() = lifecycleScope.launch {
        try {
            // The network eid must be set; if it is null, the throw happens inside the try and
            // also goes to ErrorHandler.
            showTags(taskService.getTags(sharedStorageUtils.networkEid!!))
        } catch (@Suppress("TooGenericExceptionCaught") exception: Exception) {
            ErrorHandler.handleError(this@SelectTagsActivity, exception)
        }
    }

    private fun showTags(tags: List<TagModel>) {
        // Kept so that done can map list positions back to tags; positions in the list and in tags
        // must stay aligned.
        this.tags = tags
        tagsList.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_multiple_choice, tags.map { it.recommended.name })
        // Without the extra, no tag is checked.
        val selected = intent.getStringArrayListExtra(EXTRA_TAG_EID_LIST).orEmpty()
        // Example: for tags A, B, C with passed eids [C], only position 2 is checked.
        tags.forEachIndexed { position, tag -> tagsList.setItemChecked(position, tag.eid in selected) }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.check_menu, menu)
        NetworkColorUtils.setMenuIconsTint(menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        R.id.actionDone -> {
            // Positions that were never checked read as false.
            val checked = tagsList.checkedItemPositions
            // Example: with positions 0 and 2 of A, B, C checked, the result is the eids of A and
            // C, in list order.
            val picked = tags.filterIndexed { position, _ -> checked[position] }.map { it.eid }
            setResult(Activity.RESULT_OK, Intent().putStringArrayListExtra(SELECTED_TAG_EID_LIST, ArrayList(picked)))
            finish()
            true
        }
        android.R.id.home -> {
            finish()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    companion object {
        const val SELECTED_TAG_EID_LIST = "SELECTED_TAG_EID_LIST"
        private const val EXTRA_TAG_EID_LIST = "EXTRA_TAG_EID_LIST"

        fun newIntent(context: Context, tagEidList: ArrayList<String>): Intent =
            Intent(context, SelectTagsActivity::class.java).putStringArrayListExtra(EXTRA_TAG_EID_LIST, tagEidList)
    }
}
