package com.vallelix.ui.state

import java.util.concurrent.atomic.AtomicLong

class UiStateWithIdDelegate : UiStateWithId {

    override val uiStateId: Long = nextId.incrementAndGet()

    private companion object {
        val nextId = AtomicLong()
    }
}
