package com.vallelix.viewmodel.rx

import com.vallelix.ui.state.UiStateWithId

/**
 * An event carried inside a UI state. The first read gives the value; every later read, with this
 * state or a copy that kept the OneShot, gives null, so a state handed again is not acted on again.
 */
class OneShot<T>(private var value: T?) {

    @Suppress("UNUSED_PARAMETER")
    operator fun get(state: UiStateWithId): T? = value.also { value = null }

    companion object {
        fun <T> empty(): OneShot<T> = OneShot(null)
    }
}
