/*
 * Shows a URL attachment as a still preview that the user can start and stop as an animated GIF.
 * render stores the item, resets the views to the stopped state and attaches the click handlers.
 * Tapping the GIF view toggles it, while the play overlay can only start it. Whether the GIF is
 * playing is not stored anywhere; it is read from the GIF view's visibility. Both images load
 * through one Glide request manager tied to the layout.
 */
package com.vallelix.controller.adapter.delegates.renderers.embeds

import android.view.View
import android.widget.ImageView
import com.vallelix.api.GlideApp
import com.vallelix.api.GlideRequest
import com.vallelix.controller.adapter.delegates.renderers.Rendererer
import com.vallelix.extensions.getVisible
import com.vallelix.extensions.setVisible
import com.vallelix.ui.models.AttachmentUiModel
import nl.vallelix.alliancehealthcare.R

class EmbedGifRenderer(layout: View, private val embedPreviewImageView: ImageView,
                       private val embedGifImageView: ImageView,
                       private val playGifImageView: View) : Rendererer<AttachmentUiModel.Url> {

    /**
     * Created once per renderer and reused for every item, so requests follow the layout's
     * lifecycle.
     */
    private val glideRequests = GlideApp.with(layout)

    /**
     * Set by render before the listeners are attached, and read by the click handlers when they
     * fire.
     */
    private lateinit var item: AttachmentUiModel.Url

    override fun render(item: AttachmentUiModel.Url) {
        this.item = item
        // A recycled view may still be playing the previous item's GIF, so each item starts stopped.
        stopGif()

        embedGifImageView.setOnClickListener { toggleGif() }
        playGifImageView.setOnClickListener { playGif() }
    }

    private fun toggleGif() {
        if (isGifPlaying()) {
            stopGif()
        } else {
            playGif()
        }
    }

    private fun stopGif() {
        playGifImageView.setVisible(true)
        embedGifImageView.setVisible(false)
        showGifThumbnail()
    }

    private fun playGif() {
        playGifImageView.setVisible(false)
        embedGifImageView.setVisible(true)
        // Each play starts a fresh GIF load from the full url into the GIF view.
        glideRequests.asGif().loadInto(item.url, embedGifImageView)
    }

    /**
     * The GIF view is only shown by playGif and hidden by stopGif, so its visibility is the play
     * state.
     */
    private fun isGifPlaying() = embedGifImageView.getVisible()

    // Falls back to the GIF url itself when there is no thumbnail.
    private fun showGifThumbnail() = glideRequests.
            asBitmap().
            placeholder(R.drawable.image_placeholder).
            loadInto(item.thumbnailUrl.takeIf { it.isNotEmpty() } ?: item.url, embedPreviewImageView)

    /**
     * The shared tail of both loads: any load failure shows the broken image drawable.
     */
    private fun <T> GlideRequest<T>.loadInto(url: String?, view: ImageView) =
            load(url).
        error(R.drawable.broken_image).into(view)
}
