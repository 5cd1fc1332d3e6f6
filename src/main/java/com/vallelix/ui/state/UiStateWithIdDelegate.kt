/*
 * Implements UiStateWithId and adds no state or events of its own.
 */
package com.vallelix.ui.state

class UiStateWithIdDelegate : UiStateWithId
