package com.vallelix.util

import android.app.Activity
import kotlin.properties.ReadOnlyProperty

/**
 * An activity property read from its intent's extras under the given key.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION")
fun <T> extra(key: String): ReadOnlyProperty<Activity, T> = ReadOnlyProperty { activity, _ -> activity.intent.extras?.get(key) as T }
