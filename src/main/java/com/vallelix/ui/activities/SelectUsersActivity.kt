/*
 * Shows a picker of the network's users and returns the chosen eids to the caller. The launching
 * intent, built by newIntent, sets the title, the user to leave out, the network, single or
 * multiple choice and an online-only filter. onCreate reads these, loadUsers fetches one page
 * through GetUsersUseCase and showUsers binds it. In single mode a tap ends the screen, and in
 * multiple mode the done action does.
 */
package com.vallelix.ui.activities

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
import com.vallelix.error.ErrorHandler
import com.vallelix.module.data.model.api.response.UserResponse
import com.vallelix.module.data.model.domain.UserModel
import com.vallelix.module.data.model.domain.toModel
import com.vallelix.usecase.GetUsersUseCase
import com.vallelix.util.NetworkColorUtils
import com.vallelix.util.SharedStorageUtils
import dagger.android.AndroidInjection
import nl.vallelix.alliancehealthcare.R
import javax.inject.Inject

/**
 * Lists the network's users, except the given one, and returns the picked eids in
 * SELECTED_USERS_EIDS: on a tap with single selection, or with the done action with multiple.
 */
class SelectUsersActivity : AppCompatActivity() {

    @Inject
    lateinit var getUsersUseCase: GetUsersUseCase

    @Inject
    lateinit var sharedStorageUtils: SharedStorageUtils

    private lateinit var usersList: ListView
    /**
     * Holds the same order as the adapter rows, so a list position indexes straight into it.
     */
    private var users: List<UserModel> = emptyList()
    /**
     * Multiple selection is the default when the extra is missing.
     */
    private val isMultipleSelection get() = intent.getBooleanExtra(EXTRA_MULTIPLE_SELECTION, true)

    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_users)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = intent.getStringExtra(EXTRA_TITLE)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        NetworkColorUtils.updateToolbarAndStatusBarColors(this, toolbar)

        usersList = findViewById(R.id.usersList)
        if (isMultipleSelection) {
            usersList.choiceMode = AbsListView.CHOICE_MODE_MULTIPLE
        } else {
            // Single mode finishes on the first tap, with one eid.
            usersList.setOnItemClickListener { _, _, position, _ -> finishWith(listOf(users[position].eid)) }
        }
        loadUsers()
    }

    private fun loadUsers() {
        // The intent's network wins; otherwise the session's is used, which must be set.
        val networkEid = intent.getStringExtra(EXTRA_NETWORK_EID) ?: sharedStorageUtils.networkEid!!
        // false becomes null, so only a true filter is passed on; false and absent both mean all
        // users.
        val onlineOnly = intent.getBooleanExtra(EXTRA_ONLINE_ONLY, false).takeIf { it }
        // Only the first page, offset 0 and up to PAGE_SIZE users, is fetched; no group, parent or
        // query is given.
        getUsersUseCase.getUsers(
            networkEid, null, null, null, onlineOnly, GetUsersUseCase.UsersCollectionType.NETWORK, 0, PAGE_SIZE,
            object : GetUsersUseCase.Listener {
                override fun onSuccess(users: List<UserResponse>, totalCount: Int) {
                    // Filtered after the fetch, so the list can hold one fewer than PAGE_SIZE.
                    val excludedEid = intent.getStringExtra(EXTRA_USER_EID)
                    showUsers(users.filter { it.eid != excludedEid }.map { it.toModel() })
                }

                override fun onError(throwable: Throwable) = ErrorHandler.handleError(this@SelectUsersActivity, throwable)
            }
        )
    }

    /**
     * Replaces the adapter, so earlier checks are cleared.
     */
    private fun showUsers(users: List<UserModel>) {
        this.users = users
        val itemLayout = if (isMultipleSelection) {
            android.R.layout.simple_list_item_multiple_choice
        } else {
            android.R.layout.simple_list_item_1
        }
        usersList.adapter = ArrayAdapter(this, itemLayout, users.map { it.name.fullName })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The done action exists only in multiple mode.
        if (isMultipleSelection) {
            menuInflater.inflate(R.menu.check_menu, menu)
            NetworkColorUtils.setMenuIconsTint(menu)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        R.id.actionDone -> {
            // Positions never checked read as false.
            val checked = usersList.checkedItemPositions
            // With rows 0 and 2 checked, the result holds those two users' eids in list order.
            val picked = users.filterIndexed { position, _ -> checked[position] }.map { it.eid }
            // With nothing checked the screen stays open.
            if (picked.isNotEmpty()) finishWith(picked)
            true
        }
        android.R.id.home -> {
            // Leaves without setResult, so the caller gets RESULT_CANCELED.
            finish()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    private fun finishWith(userEids: List<String>) {
        // RESULT_OK is set only here, and only with at least one eid.
        setResult(Activity.RESULT_OK, Intent().putStringArrayListExtra(SELECTED_USERS_EIDS, ArrayList(userEids)))
        finish()
    }

    companion object {
        const val SELECTED_USERS_EIDS = "SELECTED_USERS_EIDS"
        private const val EXTRA_TITLE = "EXTRA_TITLE"
        private const val EXTRA_USER_EID = "EXTRA_USER_EID"
        private const val EXTRA_NETWORK_EID = "EXTRA_NETWORK_EID"
        private const val EXTRA_MULTIPLE_SELECTION = "EXTRA_MULTIPLE_SELECTION"
        private const val EXTRA_ONLINE_ONLY = "EXTRA_ONLINE_ONLY"
        /**
         * The most users the screen can show, since no further pages are loaded.
         */
        private const val PAGE_SIZE = 100

        /**
         * userEid is left out of the list (the active user); networkEid defaults to the session's.
         */
        @Suppress("LongParameterList")
        fun newIntent(
            context: Context,
            title: String,
            userEid: String? = null,
            networkEid: String? = null,
            isMultipleSelection: Boolean = true,
            onlineOnly: Boolean = false
        ): Intent = Intent(context, SelectUsersActivity::class.java)
            .putExtra(EXTRA_TITLE, title)
            .putExtra(EXTRA_USER_EID, userEid)
            .putExtra(EXTRA_NETWORK_EID, networkEid)
            .putExtra(EXTRA_MULTIPLE_SELECTION, isMultipleSelection)
            .putExtra(EXTRA_ONLINE_ONLY, onlineOnly)
    }
}
