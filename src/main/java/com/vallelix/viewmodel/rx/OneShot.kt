package com.vallelix.viewmodel.rx

import com.vallelix.ui.state.UiStateWithId

/**
 * An event carried inside a UI state. The first state that reads it claims it: reads with that
 * state's id give the value, reads with any later state (a copy that kept the OneShot) give null.
 */
class OneShot<T>(private val value: T?) {

    private var claimedBy: Long? = null

    operator fun get(state: UiStateWithId): T? {
        if (value == null) return null
        val owner = claimedBy ?: state.uiStateId.also { claimedBy = it }
        return if (owner == state.uiStateId) value else null
    }

    companion object {
        fun <T> empty(): OneShot<T> = OneShot(null)
    }
}
