package com.vallelix.ui.view

sealed class FabState {
    /**
     * One FAB that starts the given action.
     */
    data class SINGLE(val action: FabAction) : FabState()
}
