/*
 * Rebuilds the dots from scratch on each update. This happens once on attach, on each page change
 * PageScrollHelper reports, and, posted to the list, when the adapter this observer is registered
 * on reports onChanged. The count comes from HorizontalPageLayoutManager; any other layout
 * manager, or none, gives 0 and shows no dots.
 */
package com.baijiayun.liveshow.ui.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.baijiayun.bjyutils.kt.getDp
import com.baijiayun.liveshow.ui.R

/** A dot for each page of a paged list, the page shown marked; none for a single page. */
class PageIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private var recyclerView: RecyclerView? = null
    private var currentPage = 0

    /** Recounts the pages when the list's data changes. */
    val adapterDataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            // Only onChanged is handled here; item-range notifications on their own do not rebuild
            // the dots.
            recyclerView?.post { update() }
        }
    }

    fun attachToRecyclerView(recyclerView: RecyclerView, helper: PageScrollHelper) {
        this.recyclerView = recyclerView
        // The helper holds a single listener, so this replaces any set before.
        helper.setOnPageChangeListener {
            currentPage = it
            update()
        }
        // Drawn once on attach, with currentPage as it stands (0 at first).
        update()
    }

    private fun pageCount(): Int = (recyclerView?.layoutManager as? HorizontalPageLayoutManager)?.getTotalPageCount() ?: 0

    private fun update() {
        removeAllViews()
        val count = pageCount()
        // Zero or one page leaves the indicator empty.
        if (count <= 1) return
        for (i in 0 until count) {
            addView(View(context).apply {
                // Set first, because the colour below is chosen from it: white for the shown page,
                // half transparent for the others.
                isSelected = i == currentPage
                background = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    setColor(ContextCompat.getColor(context, if (isSelected) R.color.base_white else R.color.live_half_transparent))
                }
            }, LayoutParams(getDp(6), getDp(6)).apply { marginStart = getDp(3); marginEnd = getDp(3) })
        }
    }
}
