/*
 * Extension shortcuts that pass a Context or a Drawable to the androidx compat helpers for colors,
 * drawables and tinting.
 */
package com.vallelix.extensions

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

fun Context.getColorCompat(colorRes: Int): Int = ContextCompat.getColor(this, colorRes)

/**
 * Nullable because ContextCompat.getDrawable's result is nullable, so callers must handle null.
 */
fun Context.getDrawableCompat(drawableRes: Int): Drawable? = ContextCompat.getDrawable(this, drawableRes)

fun Drawable.setTintCompat(color: Int) = DrawableCompat.setTint(this, color)
