package com.vallelix.usecase.kvi

import android.util.Log
import javax.inject.Inject

/**
 * Stand-in for the app's outside analytics service, not the service itself: it only writes each
 * event to the log (tag "Analytics"), where a run or a test can read it.
 */
class AnalyticsWrapper @Inject constructor() {

    fun logEvent(event: Event) {
        when (event) {
            is Event.SimpleEvent -> Log.i(TAG, "${event.eventName} ${event.eventProperties}")
        }
    }

    private companion object {
        const val TAG = "Analytics"
    }
}

/**
 * What analytics is told.
 */
sealed class Event {
    data class SimpleEvent(val eventName: String, val eventProperties: Map<String, Any?> = emptyMap()) : Event()
}
