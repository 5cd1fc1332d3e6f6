/*
 * Shows who a new task is assigned to, as a name beside either a network avatar or a group icon
 * glyph. Null details means no recipient yet, which shows a placeholder name with the group icon.
 * The avatar and the group icon share a slot. Each path leaves exactly one of them visible.
 */
package com.vallelix.controller.adapter.delegates.renderers.tasks

import android.content.res.ColorStateList
import android.view.View
import android.widget.TextView
import com.vallelix.controller.adapter.delegates.renderers.Rendererer
import com.vallelix.extensions.loadNetworkImageWithCropping
import com.vallelix.ui.view.imageView.AvatarImageView
import com.vallelix.usecase.IconStringProvider
import com.vallelix.util.NetworkColors
import com.vallelix.util.getTypefaceAwesome
import com.vallelix.viewmodel.tasks.CreateTaskState.RecipientDetails
import nl.vallelix.alliancehealthcare.R

class RecipientDetailsRenderer(
    private val recipientNameTextView: TextView,
    private val recipientAvatarImageView: AvatarImageView,
    private val groupIconTextView: TextView,
    private val iconStringProvider: IconStringProvider
) : Rendererer<RecipientDetails?> {

    private val context = recipientNameTextView.context

    override fun render(details: RecipientDetails?) {
        // renderRecipientDetails returns Unit, which is never null, so clearRecipientDetails runs
        // only when details is null.
        details?.let { renderRecipientDetails(it) } ?: clearRecipientDetails()
    }

    private fun renderRecipientDetails(details: RecipientDetails) {
        recipientNameTextView.text = details.recipientName

        // With no usable icon URL, the group icon stands in for the previous recipient's avatar.
        if (details.recipientIconUrl.isNullOrBlank()) {
            showGroupIcon()
            return
        }

        // A blank or null URL never reaches this point, so the load always gets a non-blank URL.
        recipientAvatarImageView.target.loadNetworkImageWithCropping(details.recipientIconUrl)

        // The group icon is removed with GONE here, while showGroupIcon only makes the avatar
        // INVISIBLE and keeps its space.
        groupIconTextView.visibility = View.GONE
        recipientAvatarImageView.visibility = View.VISIBLE
    }

    private fun clearRecipientDetails() {
        // The placeholder replaces the previous recipient's name, so a cleared selection shows no
        // stale text.
        recipientNameTextView.text = context.getString(R.string.TASK_ASSIGN_TO_PLACEHOLDER)
        showGroupIcon()
    }

    private fun showGroupIcon() {
        recipientAvatarImageView.visibility = View.INVISIBLE
        groupIconTextView.apply {
            visibility = View.VISIBLE
            text = iconStringProvider.users
            typeface = context.getTypefaceAwesome()
            // The tint is read from NetworkColors on every call, so it matches the current toolbar
            // color.
            backgroundTintList = ColorStateList.valueOf(NetworkColors.getInstance().toolbarBgColor)
        }
    }
}
