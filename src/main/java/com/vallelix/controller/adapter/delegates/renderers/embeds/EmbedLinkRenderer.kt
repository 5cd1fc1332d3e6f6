/*
 * Fills a link preview card for a URL attachment with a thumbnail, title, description and
 * provider. Each text view is hidden when its text is empty. The whole card gets one click
 * listener in init, and that listener reports whichever item was rendered last.
 */
package com.vallelix.controller.adapter.delegates.renderers.embeds

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.vallelix.api.GlideApp
import com.vallelix.controller.adapter.delegates.renderers.Rendererer
import com.vallelix.extensions.setVisible
import com.vallelix.ui.models.AttachmentUiModel
import nl.vallelix.alliancehealthcare.R

class EmbedLinkRenderer(private val layout: View,
                        private val messageEmbedUrlImageView: ImageView,
                        private val messageEmbedUrlTitleTextView: TextView,
                        private val messageEmbedUrlDescriptionTextView: TextView,
                        private val messageEmbedUrlProviderTextView: TextView,
                        private val attachmentClickListener: (attachment: AttachmentUiModel) -> Unit = {}) :
        Rendererer<AttachmentUiModel.Url> {

    // The init listener reads this, so render must run before the card can be clicked.
    private lateinit var item: AttachmentUiModel.Url

    init {
        layout.setOnClickListener {
            attachmentClickListener(item)
        }
    }

    override fun render(item: AttachmentUiModel.Url) {
        this.item = item
        // Loads only the thumbnail url as a bitmap, with a placeholder while loading and a broken
        // image on failure.
        GlideApp.with(layout).
                asBitmap().
                load(item.thumbnailUrl).
                placeholder(R.drawable.image_placeholder).error(R.drawable.broken_image).into(messageEmbedUrlImageView)

        // The text is set even when it is empty, so a recycled card never keeps the previous
        // link's title.
        messageEmbedUrlTitleTextView.setVisible(item.title.isNotEmpty())
        messageEmbedUrlTitleTextView.text = item.title

        messageEmbedUrlDescriptionTextView.setVisible(item.description.isNotEmpty())
        messageEmbedUrlDescriptionTextView.text = item.description

        messageEmbedUrlProviderTextView.setVisible(item.providerUrl.isNotEmpty())
        messageEmbedUrlProviderTextView.text = item.providerUrl
    }

}
