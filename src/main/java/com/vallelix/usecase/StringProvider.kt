/*
 * Resolves and formats string resources through the injected Context, so callers need no Context
 * of their own.
 */
package com.vallelix.usecase

import android.content.Context
import androidx.annotation.StringRes
import javax.inject.Inject

class StringProvider @Inject constructor(private val context: Context) {

    fun getString(@StringRes resId: Int, vararg formatArgs: Any): String = context.getString(resId, *formatArgs)
}
