/*
 * Hosts the group-selection flow in a navigation host and sets up its toolbar from the collection
 * type passed in the launching intent. onCreate inflates the layout, sets up the toolbar, then
 * looks up the nav controller. The home button cancels the screen, and every finish plays a
 * slide-back animation.
 */
package com.vallelix.feature.groupselection

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.vallelix.module.data.model.domain.GroupType
import com.vallelix.util.NetworkColorUtils
import dagger.android.AndroidInjection
import kotlinx.parcelize.Parcelize
import nl.vallelix.alliancehealthcare.R
import nl.vallelix.vallelix.databinding.ActivityGroupSelectionBinding

class GroupSelectionActivity : AppCompatActivity() {
    companion object {
        const val EXTRA_TYPE = "type"
        const val EXTRA_SELECTED_RECIPIENT = "EXTRA_SELECTED_RECIPIENT"

        /**
         * The shown way to set EXTRA_TYPE. setupToolbar reads it back with !!, so launching
         * without this extra crashes onCreate.
         */
        fun getIntent(context: Context, type: GroupSelectionCollectionType) =
            Intent(context, GroupSelectionActivity::class.java).apply {
                putExtra(EXTRA_TYPE, type)
            }
    }

    private lateinit var binding: ActivityGroupSelectionBinding
    private lateinit var navController: NavController

    override fun onCreate(savedInstanceState: Bundle?) {
        // dagger-android expects injection before super.onCreate.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        // The content view must be set first, because the toolbar and nav host lookups both read
        // from it.
        binding = ActivityGroupSelectionBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupToolbar()
        setupNavigationComponent()
    }

    private fun setupToolbar() {
        val type = intent.extras?.getParcelable<GroupSelectionCollectionType>(EXTRA_TYPE)!!

        binding.toolbarInclude.mainToolbar.setNavigationIcon(R.drawable.ic_close)
        // A null title on the type falls back to the generic showing string.
        binding.toolbarInclude.mainToolbar.title = type.title ?: getString(R.string.TITLE_SHOWING)
        setSupportActionBar(binding.toolbarInclude.mainToolbar)
        NetworkColorUtils.updateToolbarAndStatusBarColors(this, binding.toolbarInclude.mainToolbar)
    }

    override fun finish() {
        // Placing this here covers every path that ends in finish, including the home button
        // below.
        overridePendingTransition(R.anim.activity_slide_back_in, R.anim.activity_slide_back_out)
        super.finish()
    }

    private fun setupNavigationComponent() {
        // The cast throws if the container is not a NavHostFragment.
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.navHostFragmentContainer) as NavHostFragment
        navController = navHostFragment.navController
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        if (item.itemId == android.R.id.home) {
            // Home closes the screen with RESULT_CANCELED and no result data.
            setResult(Activity.RESULT_CANCELED)
            finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }

    /**
     * Parcelable result payload in which every field has a default, so callers set only the group
     * or user fields that apply.
     */
    @Parcelize
    data class SelectedRecipientExtra(
        val groupEid: String? = null,
        val groupName: String? = null,
        val groupType: GroupType? = null,
        val avatarUrl: String? = null,
        val isMember: Boolean = false,
        val userEids: List<String> = listOf()
    ) : Parcelable
}
