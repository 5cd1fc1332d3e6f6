/*
 * Two equivalent ways to get a Context's LayoutInflater, one a function and one a property.
 */
package com.vallelix.extensions

import android.content.Context
import android.view.LayoutInflater

fun Context.getInflater(): LayoutInflater = LayoutInflater.from(this)

/**
 * Both the property getter and the function would compile to getInflater(Context), so JvmName
 * gives the getter the Java name inflater and avoids the clash.
 */
@get:JvmName("inflater")
val Context.inflater: LayoutInflater get() = getInflater()
