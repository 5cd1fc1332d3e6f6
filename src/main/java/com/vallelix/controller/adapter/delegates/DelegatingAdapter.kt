package com.vallelix.controller.adapter.delegates

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

/**
 * Shows a list of items of several kinds; each row is made and bound by the first delegate that
 * claims its item.
 */
class DelegatingAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val delegates = mutableListOf<AdapterDelegate<Any, RecyclerView.ViewHolder>>()
    private var shownItems: List<Any> = emptyList()

    var items: List<Any>
        get() = shownItems
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            shownItems = value
            notifyDataSetChanged()
        }

    /** The number of items, every row being one. */
    val dataItemCount: Int get() = shownItems.size

    /**
     * Shows newItems, telling the list only the changes the callback finds between the shown items
     * and them.
     */
    fun setItemsWithDiffs(newItems: List<Any>, diffUtilCallback: DiffUtil.Callback) {
        val diff = DiffUtil.calculateDiff(diffUtilCallback)
        shownItems = newItems
        diff.dispatchUpdatesTo(this)
    }

    @Suppress("UNCHECKED_CAST")
    fun addDelegate(delegate: AdapterDelegate<*, *>) {
        delegates += delegate as AdapterDelegate<Any, RecyclerView.ViewHolder>
    }

    fun setDelegates(delegates: List<AdapterDelegate<*, *>>) {
        this.delegates.clear()
        delegates.forEach(::addDelegate)
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = delegateFor(position).viewType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        delegates.first { it.viewType == viewType }.onCreateViewHolder(parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        delegateFor(position).onBindViewHolder(items[position], holder)

    private fun delegateFor(position: Int) = delegates.first { it.isForViewType(items[position], position) }
}

/**
 * Builds a DelegatingAdapter set up by the block, each time it is called.
 */
fun adapterInitializer(setUp: DelegatingAdapter.() -> Unit): () -> DelegatingAdapter = { DelegatingAdapter().apply(setUp) }
