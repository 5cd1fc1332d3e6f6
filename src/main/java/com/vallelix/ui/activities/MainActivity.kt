/*
 * Hosts the navigation graph and keeps its toolbar and FAB in step with the current destination.
 * Configurations come from the shared FragmentBridgeViewModel, keyed by destination id, and are
 * applied both when one is published and when navigation changes screen. FAB clicks and overridden
 * back presses go back through the same view model.
 */
package com.vallelix.ui.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.vallelix.extensions.setVisible
import com.vallelix.ui.view.FabAction
import com.vallelix.ui.view.FabState
import com.vallelix.util.NetworkColorUtils
import com.vallelix.viewmodel.BridgeViewModel
import com.vallelix.viewmodel.FragmentBridgeViewModel
import dagger.android.AndroidInjection
import nl.vallelix.alliancehealthcare.R
import javax.inject.Inject

/**
 * The launcher: hosts the app's screens and shows the toolbar and FAB that the current screen's
 * ActivityConfiguration asks for.
 */
class MainActivity : AppCompatActivity(), BridgeViewModel {

    @Inject
    lateinit var viewModelsFactory: ViewModelProvider.Factory

    private lateinit var fragmentBridgeViewModel: FragmentBridgeViewModel
    private lateinit var navController: NavController
    private lateinit var fab: ExtendedFloatingActionButton
    private var fabAction: FabAction? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes before super.onCreate so that viewModelsFactory is set when the view
        // model is made below.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        NetworkColorUtils.updateToolbarAndStatusBarColors(this, toolbar)

        // Scoped to this activity, so it outlives configuration changes.
        fragmentBridgeViewModel = ViewModelProvider(this, viewModelsFactory)[FragmentBridgeViewModel::class.java]
        navController = (supportFragmentManager.findFragmentById(R.id.navHostFragmentContainer) as NavHostFragment).navController

        fab = findViewById(R.id.fab)
        // With no action, as on screens without a FAB, a click does nothing.
        fab.setOnClickListener { fabAction?.let(fragmentBridgeViewModel::onFabClicked) }

        // Re-applies when a screen publishes, but only the entry for the destination now shown.
        fragmentBridgeViewModel.observeActivityConfiguration(this) { configurations ->
            navController.currentDestination?.let { applyConfiguration(configurations[it.id]) }
        }
        navController.addOnDestinationChangedListener { _, destination, _ ->
            applyConfiguration(fragmentBridgeViewModel.configurationOf(destination.id))
        }
    }

    /**
     * A screen without a configuration gets no FAB and keeps the title it sets itself.
     */
    private fun applyConfiguration(configuration: ActivityConfiguration?) {
        fabAction = (configuration?.fabState as? FabState.SINGLE)?.action
        // Shown only when the configuration asks for it and carries a SINGLE action; a missing
        // configuration hides it.
        fab.setVisible(configuration?.showFab == true && fabAction != null)
        fabAction?.let { fab.text = getString(it.label()) }
        configuration ?: return
        supportActionBar?.title = configuration.title
        // Elevation is in dp; at density 2.0 an elevation of 4 becomes 8 pixels.
        supportActionBar?.elevation = configuration.toolbarElevation * resources.displayMetrics.density
        supportActionBar?.setDisplayHomeAsUpEnabled(configuration.showBackButton)
    }

    private fun FabAction.label() = when (this) {
        FabAction.CONVERSATION -> R.string.CONVERSATION_NEW
    }

    /**
     * navigateUp is false at the start destination, which then falls to the default handling.
     */
    override fun onSupportNavigateUp() = navController.navigateUp() || super.onSupportNavigateUp()

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val destination = navController.currentDestination?.id
        // A screen that overrides back gets the press instead of the activity.
        if (destination != null && fragmentBridgeViewModel.isBackPressOverridden(destination)) {
            fragmentBridgeViewModel.onBackPressed(destination)
        } else {
            @Suppress("DEPRECATION")
            super.onBackPressed()
        }
    }
}
