/*
 * Lists the attachments being composed in a RecyclerView, each row showing a preview, a name with
 * size, an upload spinner and a delete button. The constructor wires the RecyclerView once. After
 * that, render swaps in a new list only when it differs, and a delete tap hands the row's item
 * back through onDelete.
 */
package com.vallelix.controller.adapter.delegates.renderers

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vallelix.api.GlideApp
import com.vallelix.controller.adapter.delegates.AdapterDelegate
import com.vallelix.controller.adapter.delegates.DelegatingAdapter
import com.vallelix.extensions.getInflater
import com.vallelix.extensions.setVisible
import com.vallelix.feature.compose.message.ComposeAttachmentUiModel
import nl.vallelix.alliancehealthcare.R

/**
 * Shows one kind of attachment in its list, images side by side and files one under another; each
 * has a spinner while it uploads and a button that deletes it.
 */
class ComposeAttachmentsRenderer(
    recyclerView: RecyclerView,
    attachmentType: ComposeAttachmentUiModel.AttachmentType,
    private val onDelete: (ComposeAttachmentUiModel) -> Unit
) : Rendererer<List<ComposeAttachmentUiModel>> {

    /**
     * Holds a single delegate, so every row is built and bound by AttachmentDelegate.
     */
    private val adapter = DelegatingAdapter().apply { addDelegate(AttachmentDelegate()) }

    init {
        // Any type other than IMAGE gets a vertical list.
        val orientation = if (attachmentType == ComposeAttachmentUiModel.AttachmentType.IMAGE) RecyclerView.HORIZONTAL else RecyclerView.VERTICAL
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, orientation, false)
        recyclerView.adapter = adapter
    }

    override fun render(item: List<ComposeAttachmentUiModel>) {
        // List equality compares element by element, so rendering an equal list again does
        // nothing; any real change resets every row, because the items setter calls
        // notifyDataSetChanged.
        if (adapter.items != item) adapter.items = item
    }

    private inner class AttachmentDelegate : AdapterDelegate<ComposeAttachmentUiModel, RecyclerView.ViewHolder> {
        /**
         * The layout id doubles as the view type, which the adapter matches in onCreateViewHolder
         * to find this delegate again.
         */
        override val viewType: Int = R.layout.item_compose_attachment

        override fun isForViewType(item: Any, position: Int) = item is ComposeAttachmentUiModel

        /**
         * A bare anonymous holder; its child views are looked up on every bind instead of being
         * cached.
         */
        override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(parent.context.getInflater().inflate(R.layout.item_compose_attachment, parent, false)) {}

        override fun onBindViewHolder(item: ComposeAttachmentUiModel, holder: RecyclerView.ViewHolder) {
            val view = holder.itemView
            // Loading into the same ImageView replaces any earlier Glide request on it, so a
            // recycled row does not end up with its former item's preview.
            GlideApp.with(view).load(item.previewUrlAttachment).into(view.findViewById<ImageView>(R.id.attachmentPreview))
            view.findViewById<TextView>(R.id.attachmentName).text = view.context.getString(R.string.ATTACHMENT_NAME_SIZE, item.fileName, item.fileSize)
            // Set on every bind, so a recycled row shows its own item's loading state.
            view.findViewById<View>(R.id.attachmentProgress).setVisible(item.isLoading)
            // The listener is replaced on each bind and captures the item bound at that moment,
            // which is what onDelete receives.
            view.findViewById<View>(R.id.attachmentDelete).setOnClickListener { onDelete(item) }
        }
    }
}
