/*
 * Renders the pronoun choices (predefined, "no pronoun" and custom) as selectable rows in a
 * RecyclerView. Each holder stores its bound item, and a row tap passes that item to
 * clickListener. While a Custom item is bound, typing in the edit field passes a fresh Custom item
 * built from the typed text to the same listener. The isBinding flag keeps bind's own setText from
 * reporting a selection, so bind must run before any tap or edit uses item.
 */
package com.vallelix.feature.settings.profile.selection.pronouns

import android.view.ViewGroup
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.widget.addTextChangedListener
import androidx.recyclerview.widget.RecyclerView
import com.vallelix.controller.adapter.delegates.AdapterDelegate
import com.vallelix.extensions.inflater
import com.vallelix.util.NetworkColors
import com.vallelix.util.UiUtils
import nl.vallelix.alliancehealthcare.R
import nl.vallelix.vallelix.databinding.ItemCustomSelectableBinding

class PronounsAdapterDelegate(
    private val clickListener: (PronounItemUiModel) -> Unit
) :
    AdapterDelegate<PronounItemUiModel, PronounsAdapterDelegate.ViewHolder> {

    override fun getViewType(): Int {
        // Every instance of this delegate class shares one view type, because the type comes from
        // the class's hash.
        return this::class.java.hashCode()
    }

    override fun isForViewType(item: Any, position: Int): Boolean =
        item is PronounItemUiModel

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder =
        ViewHolder(ItemCustomSelectableBinding.inflate(parent.context.inflater, parent, false))

    override fun onBindViewHolder(item: PronounItemUiModel, holder: ViewHolder) =
        holder.bind(item)

    inner class ViewHolder(private val viewBinding: ItemCustomSelectableBinding) :
        RecyclerView.ViewHolder(viewBinding.root) {
        init {
            // Reports the item from the most recent bind, because item is reassigned on every
            // bind.
            viewBinding.root.setOnClickListener { clickListener(item) }
            // Reports the edited custom pronoun text as a new custom selection
            viewBinding.editCustomField.addTextChangedListener { text ->
                if (item is PronounItemUiModel.Custom && !isBinding) {
                    // Fires on the user's edits only: the `setText` in bind selects nothing.
                    clickListener(PronounItemUiModel.Custom(text?.toString()))
                }
            }
            // The edit field gets its colours once per holder, not on every bind.
            UiUtils.updateEditTextColors(
                viewBinding.editCustomField,
                NetworkColors.getInstance().toolbarBgColor,
            )
        }

        lateinit var item: PronounItemUiModel
        // This is true only around the setText call in bind, so the text watcher can tell
        // programmatic changes from typing.
        private var isBinding = false

        fun bind(item: PronounItemUiModel) {
            with(viewBinding) {
                // The item is assigned before setText, so the watcher already sees the new item
                // type when the text changes.
                this@ViewHolder.item = item

                when (item) {
                    is PronounItemUiModel.Predefined -> {
                        textItem.text = item.text
                        editCustomField.isVisible = false
                    }
                    is PronounItemUiModel.None -> {
                        textItem.text = root.resources.getText(R.string.PRONOUNS_DISPLAY_NO_PRONOUN)
                        editCustomField.isVisible = false
                    }
                    is PronounItemUiModel.Custom -> {
                        textItem.text = root.resources.getText(R.string.LABEL_CUSTOM)
                        isBinding = true
                        this@ViewHolder.viewBinding.editCustomField.setText(item.customText)
                        isBinding = false
                        // The custom field is shown only for a selected Custom item; an unselected
                        // Custom row shows just the label.
                        editCustomField.isVisible = item.isSelected
                    }
                }

                // isInvisible keeps the checkmark's space reserved, so selected and unselected
                // rows keep the same layout.
                imageCheckmark.isInvisible = !item.isSelected
            }
        }
    }
}
