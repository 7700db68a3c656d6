package com.baijiayun.liveshow.ui.chat

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * Space between the chat rows, and as much above the first row, so the oldest message does not
 * touch the top edge of the list.
 */
class ChatItemDecoration(private val space: Float, private val recyclerView: RecyclerView) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = recyclerView.getChildAdapterPosition(view)
        outRect.top = if (position == 0) space.toInt() else (space / 4).toInt()
    }
}
