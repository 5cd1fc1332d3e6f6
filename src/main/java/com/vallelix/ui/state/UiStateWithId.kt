package com.vallelix.ui.state

/**
 * A UI state whose every instance, copies included, has its own id, so one-shot events can tell
 * the state that delivered them from later ones.
 */
interface UiStateWithId {
    val uiStateId: Long
}
