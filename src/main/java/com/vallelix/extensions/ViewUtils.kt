/*
 * Static wrappers for Java callers that tint a compound button and toggle visibility, plus a
 * circular image load through Glide.
 */
package com.vallelix.extensions

import android.content.res.ColorStateList
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import com.vallelix.api.GlideApp

object ViewUtils {

    @JvmStatic
    fun setButtonTint(button: CompoundButton, color: Int) {
        // valueOf gives one color for every state, so checked and unchecked buttons get the same
        // tint.
        button.buttonTintList = ColorStateList.valueOf(color)
    }

    @JvmStatic
    fun setVisible(view: View, visible: Boolean) = view.setVisible(visible)
}

/**
 * Loads the image cropped to a circle, as avatars show.
 */
fun ImageView.loadNetworkImageWithCropping(url: String?) {
    // Glide ties the request to this view, so a later load into the same view replaces this one.
    GlideApp.with(this).load(url).circleCrop().into(this)
}
