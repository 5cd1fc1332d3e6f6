package com.vallelix.controller.adapter.delegates

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * One kind of row of a DelegatingAdapter: the items it claims, and how their views are made and
 * bound.
 */
interface AdapterDelegate<T, VH : RecyclerView.ViewHolder> {
    val viewType: Int

    fun isForViewType(item: Any, position: Int): Boolean

    fun onCreateViewHolder(parent: ViewGroup): VH

    fun onBindViewHolder(item: T, holder: VH)
}
