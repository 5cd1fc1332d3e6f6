package com.vallelix.ui.state

/**
 * A UI state that may carry one-shot events; each OneShot is read with the state that holds it.
 */
interface UiStateWithId
