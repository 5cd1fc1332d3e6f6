package com.vallelix.ui.activities

import com.vallelix.ui.view.FabState

/**
 * What a screen asks of its host activity's toolbar and FAB.
 */
data class ActivityConfiguration(
    val title: String,
    val toolbarElevation: Float,
    val fabState: FabState,
    val showBackButton: Boolean,
    val showFab: Boolean
)
