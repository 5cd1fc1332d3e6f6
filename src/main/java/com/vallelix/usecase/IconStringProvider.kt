package com.vallelix.usecase

import android.content.Context
import nl.vallelix.alliancehealthcare.R
import javax.inject.Inject

/**
 * Glyphs of the icon font (TypefaceUtils.getTypefaceAwesome) used as text avatars.
 */
class IconStringProvider @Inject constructor(private val context: Context) {
    val users: String get() = context.getString(R.string.ICON_USERS)
    val building: String get() = context.getString(R.string.ICON_BUILDING)
    val sitemap: String get() = context.getString(R.string.ICON_SITEMAP)
}
