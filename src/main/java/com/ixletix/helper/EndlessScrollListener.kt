package com.ixletix.helper

import android.widget.AbsListView

/**
 * The AbsListView counterpart of EndlessRecyclerOnScrollListener: asks for page n + 1 once the
 * list is scrolled to within a few rows of its end.
 */
abstract class EndlessScrollListener : AbsListView.OnScrollListener {

    private var currentPage = 0
    private var previousTotalItemCount = 0
    private var loading = true

    override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        // A shorter list was reloaded from its start.
        if (totalItemCount < previousTotalItemCount) {
            currentPage = if (totalItemCount == 0) 0 else 1
            previousTotalItemCount = totalItemCount
            loading = totalItemCount == 0
        }
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false
            previousTotalItemCount = totalItemCount
            currentPage++
        }
        if (!loading && firstVisibleItem + visibleItemCount + VISIBLE_THRESHOLD >= totalItemCount) {
            onLoadMore(currentPage + 1, totalItemCount)
            loading = true
        }
    }

    override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
    }

    abstract fun onLoadMore(page: Int, totalItemsCount: Int)

    companion object {
        private const val VISIBLE_THRESHOLD = 5
    }
}
