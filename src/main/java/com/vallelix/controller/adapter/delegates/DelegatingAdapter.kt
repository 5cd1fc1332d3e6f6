package com.vallelix.controller.adapter.delegates

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Shows a list of items of several kinds; each row is made and bound by the first delegate that
 * claims its item.
 */
class DelegatingAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val delegates = mutableListOf<AdapterDelegate<Any, RecyclerView.ViewHolder>>()

    var items: List<Any> = emptyList()
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    @Suppress("UNCHECKED_CAST")
    fun addDelegate(delegate: AdapterDelegate<*, *>) {
        delegates += delegate as AdapterDelegate<Any, RecyclerView.ViewHolder>
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = delegateFor(position).viewType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        delegates.first { it.viewType == viewType }.onCreateViewHolder(parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        delegateFor(position).onBindViewHolder(items[position], holder)

    private fun delegateFor(position: Int) = delegates.first { it.isForViewType(items[position], position) }
}
