package com.vallelix.util

import java.time.LocalTime

/**
 * The time rounded to the nearest full or half hour: 10:14 gives 10:00, 10:15 gives 10:30.
 */
fun nearestHalfHour(now: LocalTime = LocalTime.now()): LocalTime {
    val minutes = (now.hour * 60 + now.minute + 15) / 30 * 30
    return LocalTime.of(minutes / 60 % 24, minutes % 60)
}
