package com.vallelix.extensions

import java.time.LocalTime
import java.time.format.DateTimeFormatter

/** E.g. 5 Mar 2027. */
val DATE_FORMATTER_DAY_MONTH_YEAR: DateTimeFormatter = DateTimeFormatter.ofPattern("d MMM yyyy")

/** E.g. 14:30 in 24-hour form, 2:30 PM otherwise. */
fun LocalTime.formatBy24(is24HourFormat: Boolean): String =
    format(DateTimeFormatter.ofPattern(if (is24HourFormat) "HH:mm" else "h:mm a"))
