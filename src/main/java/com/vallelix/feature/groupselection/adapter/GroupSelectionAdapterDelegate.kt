/*
 * Renders one selectable group row in a RecyclerView list: the delegate claims every
 * GroupSelectionUiModel item, inflates the row binding and passes binding to its ViewHolder. The
 * holder sets up the click listener, avatar font and avatar circle color once, when it is created.
 * Each bind then stores the current item and redraws the row. Because the click listener reads the
 * stored item, a click always reports the group most recently bound to that recycled holder.
 */
package com.vallelix.feature.groupselection.adapter

import android.view.View
import android.view.ViewGroup
import android.graphics.drawable.GradientDrawable

import androidx.recyclerview.widget.RecyclerView

import com.vallelix.api.GlideApp
import com.vallelix.controller.adapter.delegates.AdapterDelegate
import com.vallelix.extensions.getInflater
import com.vallelix.extensions.setVisible
import com.vallelix.ui.models.GroupSelectionUiModel
import com.vallelix.util.NetworkColors
import com.vallelix.util.TypefaceUtils

import nl.vallelix.alliancehealthcare.R
import nl.vallelix.vallelix.databinding.ItemSelectGroupBinding

class GroupSelectionAdapterDelegate(
    private val onItemClick: (GroupSelectionUiModel) -> Unit
) : AdapterDelegate<GroupSelectionUiModel, GroupSelectionAdapterDelegate.ViewHolder> {
    /**
     * Taken from the class hash code, so every instance of this delegate reports the same view
     * type.
     */
    override val viewType: Int = this.javaClass.hashCode()

    override fun isForViewType(item: Any, position: Int): Boolean {
        return item is GroupSelectionUiModel
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        return ItemSelectGroupBinding.inflate(parent.context.getInflater(), parent, false).run {
            ViewHolder(this)
        }
    }

    override fun onBindViewHolder(item: GroupSelectionUiModel, holder: ViewHolder) {
        holder.bind(item)
    }

    inner class ViewHolder(
        private val viewBinding: ItemSelectGroupBinding
    ) : RecyclerView.ViewHolder(viewBinding.root) {

        /**
         * Assigned only in bind; a click arriving before the first bind would throw
         * UninitializedPropertyAccessException.
         */
        private lateinit var group: GroupSelectionUiModel

        init {
            viewBinding.root.setOnClickListener {
                // Disabled groups swallow the click, so they stay visible but cannot be picked.
                if (group.isEnabled) {
                    onItemClick(group)
                }
            }
            viewBinding.textAvatar.typeface = TypefaceUtils.getTypefaceAwesome(itemView.context)
            // The cast requires the text avatar's background to be a GradientDrawable. The color
            // is set here rather than in bind because it does not depend on the item.
            val circle = viewBinding.textAvatar.background as GradientDrawable
            circle.setColor(NetworkColors.getInstance().toolbarBgColor)
        }

        fun bind(group: GroupSelectionUiModel) {
            this.group = group
            // Disabled rows are drawn at half opacity, matching the click check above.
            viewBinding.root.alpha = if (group.isEnabled) 1f else 0.5f
            // The avatar is picked in priority order: icon URL, then text avatar, then a plain
            // grey circle. For example, a null URL with avatar text "A" takes the second branch.
            when {
                !group.itemIconUrl.isNullOrEmpty() -> {
                    // Every branch sets both avatar views because a recycled holder may still show
                    // the previous item's avatar.
                    viewBinding.textAvatar.visibility = View.GONE
                    viewBinding.imgAvatar.visibility = View.VISIBLE
                    GlideApp.with(itemView).load(group.itemIconUrl)
                        .placeholder(R.drawable.grey_circle)
                        .circleCrop()
                        .into(viewBinding.imgAvatar)
                }

                !group.itemAvatar.isNullOrEmpty() -> {
                    viewBinding.imgAvatar.visibility = View.GONE
                    viewBinding.textAvatar.visibility = View.VISIBLE
                    viewBinding.textAvatar.text = group.itemAvatar
                }

                else -> {
                    viewBinding.textAvatar.visibility = View.GONE
                    viewBinding.imgAvatar.visibility = View.VISIBLE
                    GlideApp.with(itemView)
                        .load(R.drawable.grey_circle)
                        .circleCrop()
                        .into(viewBinding.imgAvatar)
                }
            }
            viewBinding.textMainText.text = group.itemName
            // Only null hides the subtitle; an empty description still leaves the view visible
            // with no text.
            if (group.itemDescription != null) {
                viewBinding.textSubText.visibility = View.VISIBLE
                viewBinding.textSubText.text = group.itemDescription
            } else {
                viewBinding.textSubText.visibility = View.GONE
            }

            // The next arrow is shown only for business units.
            viewBinding.imgNext.setVisible(group.isBusinessUnit)
        }
    }
}
