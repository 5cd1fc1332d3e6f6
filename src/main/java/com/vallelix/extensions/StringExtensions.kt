package com.vallelix.extensions

fun String.Companion.empty() = ""
