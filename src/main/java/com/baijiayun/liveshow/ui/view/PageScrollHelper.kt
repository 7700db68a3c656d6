/*
 * setUpRecycleView adds a scroll listener. Each time scrolling goes idle, it finds the page
 * nearest the offset and smooth-scrolls to that page's start. The page listener hears only when
 * the list rests exactly on a page start, so a settling scroll reports once it ends. scrollToPage
 * jumps without animation and reports at once. Page starts are computed as page × the list's
 * width.
 */
package com.baijiayun.liveshow.ui.view

import androidx.recyclerview.widget.RecyclerView

/**
 * Makes a list of HorizontalPageLayoutManager turn whole pages: when a scroll stops, it settles on
 * the nearest page, and tells its listener the page shown.
 */
class PageScrollHelper {
    private var recyclerView: RecyclerView? = null
    private var pageChangeListener: ((Int) -> Unit)? = null

    fun setUpRecycleView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState != RecyclerView.SCROLL_STATE_IDLE) return
                val manager = recyclerView.layoutManager as? HorizontalPageLayoutManager ?: return
                // With width 300 and offset 420, the current page is (420+150)/300 = 1, so the
                // target is 300 − 420 = −120, a scroll back.
                val target = manager.getCurrentPage() * recyclerView.width - recyclerView.computeHorizontalScrollOffset()
                if (target != 0) {
                    recyclerView.smoothScrollBy(target, 0)
                } else {
                    // Zero means the list is already on a page start, so that page is reported.
                    pageChangeListener?.invoke(manager.getCurrentPage())
                }
            }
        })
    }

    fun setOnPageChangeListener(listener: (Int) -> Unit) {
        pageChangeListener = listener
    }

    /** Turns to the page. */
    fun scrollToPage(page: Int) {
        val recyclerView = recyclerView ?: return
        // The layout manager clamps the move, so a page past the last one stops at the last.
        recyclerView.scrollBy(page * recyclerView.width - recyclerView.computeHorizontalScrollOffset(), 0)
        (recyclerView.layoutManager as? HorizontalPageLayoutManager)?.let { pageChangeListener?.invoke(it.getCurrentPage()) }
    }
}
