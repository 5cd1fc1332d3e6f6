package com.vallelix.viewmodel

/**
 * Marks an activity that hosts fragments through a shared FragmentBridgeViewModel: it shows the
 * configuration they ask for and hands FAB taps and overridden back presses to them.
 */
interface BridgeViewModel
