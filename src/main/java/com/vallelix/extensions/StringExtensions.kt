package com.vallelix.extensions

fun String.Companion.empty() = ""

/**
 * The first limit items, then a count of the rest: "A, B, +3".
 */
fun List<String>.joinToStringWithLimitPostfix(limit: Int): String =
    joinToString(", ", limit = limit, truncated = "+${size - limit}")
