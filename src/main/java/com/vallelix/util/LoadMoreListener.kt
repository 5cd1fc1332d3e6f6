package com.vallelix.util

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Asks for the next page when the list is scrolled near its end, unless a page is loading or none
 * is left.
 */
class LoadMoreListener(
    private val adapter: RecyclerView.Adapter<*>,
    private val loadMoreAction: () -> Unit
) : RecyclerView.OnScrollListener() {
    var isLoading = false
    var hasMore = false

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        if (!isLoading && hasMore && layoutManager.findLastVisibleItemPosition() >= adapter.itemCount - THRESHOLD) {
            isLoading = true
            loadMoreAction()
        }
    }

    private companion object {
        const val THRESHOLD = 5
    }
}
