/*
 * Places every item on each layout pass and recycles none off screen. Pages are filled row by row,
 * left to right. offsetX is the only state: the horizontal scroll in pixels, kept between 0 and
 * the start of the last page. Layout subtracts it from each left edge, and scrolling shifts the
 * children by the amount moved. PageScrollHelper and PageIndicator read the page count and current
 * page from here.
 */
package com.baijiayun.liveshow.ui.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Lays the items out in pages of rows x columns cells, the pages side by side, scrolled
 * horizontally. A cell is the page's width / columns wide and its height / rows high (the item's
 * own height while the list has none).
 */
class HorizontalPageLayoutManager(private val rows: Int, private val columns: Int) : RecyclerView.LayoutManager() {
    private var offsetX = 0

    val pageSize: Int
        get() = rows * columns

    /**
     * Ceiling division. With 2 rows and 4 columns, pageSize is 8; 17 items give (17+7)/8 = 3
     * pages, and 0 items give 0.
     */
    fun getTotalPageCount(): Int = (itemCount + pageSize - 1) / pageSize

    /** The page shown, by how far the list is scrolled. */
    fun getCurrentPage(): Int = if (pageWidth() == 0) 0 else (offsetX + pageWidth() / 2) / pageWidth()

    private fun pageWidth() = width - paddingLeft - paddingRight

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams =
        RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT)

    override fun canScrollHorizontally(): Boolean = true

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        detachAndScrapAttachedViews(recycler)
        if (itemCount == 0) {
            offsetX = 0
            return
        }
        // Re-clamped because the data may have shrunk. With a page width of 300, going from 3
        // pages to 2 turns an offset of 600 into 300.
        offsetX = offsetX.coerceIn(0, maxOffset())
        val cellWidth = pageWidth() / columns
        val pageHeight = height - paddingTop - paddingBottom
        for (i in 0 until itemCount) {
            val view = recycler.getViewForPosition(i)
            addView(view)
            // With no height yet, the cell height is 0 and the item is measured unspecified, at
            // its own height.
            val cellHeight = if (pageHeight > 0) pageHeight / rows else 0
            view.measure(View.MeasureSpec.makeMeasureSpec(cellWidth, View.MeasureSpec.EXACTLY),
                if (cellHeight > 0) View.MeasureSpec.makeMeasureSpec(cellHeight, View.MeasureSpec.EXACTLY)
                else View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            val page = i / pageSize
            // With columns 4 and pageSize 8, item 13 is on page 1, column 13 % 4 = 1, row 13 % 8 /
            // 4 = 1.
            val left = paddingLeft + page * pageWidth() + i % columns * cellWidth - offsetX
            // Rows are spaced by this item's own measured height, so they line up only when items
            // are equally tall.
            val top = paddingTop + i % pageSize / columns * view.measuredHeight
            layoutDecorated(view, left, top, left + view.measuredWidth, top + view.measuredHeight)
        }
    }

    /**
     * 0 for no pages or a single page, which leaves nothing to scroll.
     */
    private fun maxOffset() = ((getTotalPageCount() - 1) * pageWidth()).coerceAtLeast(0)

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        // With offsetX 250, dx 100 and a maximum of 300, moved is 50. Returning less than dx tells
        // RecyclerView the edge is reached.
        val moved = (offsetX + dx).coerceIn(0, maxOffset()) - offsetX
        offsetX += moved
        offsetChildrenHorizontal(-moved)
        return moved
    }

    override fun computeHorizontalScrollOffset(state: RecyclerView.State): Int = offsetX

    override fun computeHorizontalScrollRange(state: RecyclerView.State): Int = getTotalPageCount() * pageWidth()

    override fun computeHorizontalScrollExtent(state: RecyclerView.State): Int = pageWidth()
}
