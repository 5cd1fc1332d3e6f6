/*
 * Draws section headers: any String item in the list is claimed by this delegate, inflated as a
 * list header row and shown as that row's text.
 */
package com.vallelix.feature.groupselection.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.vallelix.controller.adapter.delegates.AdapterDelegate
import com.vallelix.extensions.getInflater

import nl.vallelix.vallelix.databinding.ItemListHeaderBinding

class GroupSelectionHeaderAdapterDelegate : AdapterDelegate<String, GroupSelectionHeaderAdapterDelegate.ViewHolder> {
    override val viewType: Int = this.javaClass.hashCode()

    override fun isForViewType(item: Any, position: Int): Boolean {
        // The match depends only on the item being a String, so the list should hold Strings only
        // as header titles.
        return item is String
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        return ItemListHeaderBinding.inflate(parent.context.getInflater(), parent, false).run {
            ViewHolder(this)
        }
    }

    override fun onBindViewHolder(item: String, holder: ViewHolder) {
        holder.bind(item)
    }

    inner class ViewHolder(
        private val viewBinding: ItemListHeaderBinding
    ) : RecyclerView.ViewHolder(viewBinding.root) {

        fun bind(header: String) {
            viewBinding.textListHeader.text = header
        }
    }
}
