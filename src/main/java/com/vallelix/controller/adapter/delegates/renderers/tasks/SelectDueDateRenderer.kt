/*
 * Switches the due date row between an empty state and a chosen date and time. For a null time,
 * the label and the click area show, and the date, time and clear buttons hide. A non-null time
 * fills the date and time buttons and shows them with the clear button. All four views share one
 * click listener, which receives the clicked view.
 */
package com.vallelix.controller.adapter.delegates.renderers.tasks

import android.text.format.DateFormat
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.vallelix.controller.adapter.delegates.renderers.Rendererer
import com.vallelix.extensions.DATE_FORMATTER_DAY_MONTH_YEAR
import com.vallelix.extensions.formatBy24
import com.vallelix.extensions.setVisible
import java.time.LocalDateTime

class SelectDueDateRenderer(
    private val selectedDateButton: Button,
    private val selectedTimeButton: Button,
    private val dueDateLabelTextView: TextView,
    private val emptyDueDateLabelTextView: TextView,
    private val dueDateClickArea: View,
    private val clearDueDateButton: View,
    dueDateClickListeners: View.OnClickListener
) : Rendererer<LocalDateTime?> {

    override fun render(time: LocalDateTime?) {
        // timeOff is true when no due date is chosen, and every visibility below depends on it.
        val timeOff = time == null
        // For null, the button texts keep their old values, but the buttons are hidden below.
        time?.let {
            selectedDateButton.text = it.format(DATE_FORMATTER_DAY_MONTH_YEAR)
            // The time format follows the device's 12 or 24 hour setting, read from the button's
            // context.
            selectedTimeButton.text = it.toLocalTime().formatBy24(DateFormat.is24HourFormat(selectedDateButton.context))
        }
        dueDateLabelTextView.setVisible(timeOff)
        dueDateClickArea.setVisible(timeOff)
        // This view is shown only when a date is set, the opposite of dueDateLabelTextView.
        emptyDueDateLabelTextView.setVisible(!timeOff)
        clearDueDateButton.setVisible(!timeOff)
        selectedDateButton.visibility = if (!timeOff) View.VISIBLE else View.GONE
        selectedTimeButton.visibility = if (timeOff) View.GONE else View.VISIBLE
    }

    /**
     * This init runs at construction even though it sits after render, so the listeners exist
     * before the first render.
     */
    init {
        dueDateClickArea.setOnClickListener(dueDateClickListeners)
        selectedDateButton.setOnClickListener(dueDateClickListeners)
        selectedTimeButton.setOnClickListener(dueDateClickListeners)
        clearDueDateButton.setOnClickListener(dueDateClickListeners)
    }
}
