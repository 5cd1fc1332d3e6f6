package com.vallelix.util

import android.content.Context
import android.graphics.Typeface

/**
 * The icon font of the text avatars, loaded once from the assets.
 */
object TypefaceUtils {
    private const val AWESOME_FONT = "fonts/fontawesome.ttf"
    private var awesome: Typeface? = null

    @JvmStatic
    fun getTypefaceAwesome(context: Context): Typeface =
        awesome ?: Typeface.createFromAsset(context.assets, AWESOME_FONT).also { awesome = it }
}

fun Context.getTypefaceAwesome(): Typeface = TypefaceUtils.getTypefaceAwesome(this)
