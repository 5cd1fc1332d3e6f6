package com.vallelix.ui

import androidx.recyclerview.widget.DiffUtil

/**
 * Compares two lists of items by equality, for a list that shows the changes between them.
 */
class CommonDiffUtilCallback(private val oldItems: List<Any>, private val newItems: List<Any>) : DiffUtil.Callback() {

    override fun getOldListSize() = oldItems.size

    override fun getNewListSize() = newItems.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) = oldItems[oldItemPosition] == newItems[newItemPosition]

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) = oldItems[oldItemPosition] == newItems[newItemPosition]
}
