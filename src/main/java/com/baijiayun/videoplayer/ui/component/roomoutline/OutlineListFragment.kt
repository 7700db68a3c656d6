/*
 * Provides the scrolling list behind the outline panel pages, with subclasses saying how to label
 * an entry and how to turn it into seconds. The adapter reads items directly, and
 * updateSelectedItem is the call that moves the highlight and rebinds every row.
 */
package com.baijiayun.videoplayer.ui.component.roomoutline

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A page of the outline panel: one row an entry, the selected one highlighted; a click hands the
 * entry and its time in seconds to onItemClickListener.
 */
abstract class OutlineListFragment<T> : Fragment() {
    var items: List<T> = emptyList()
    var onItemClickListener: ((T, Int) -> Unit)? = null
    /**
     * -1 means no row is highlighted, and a position beyond the list likewise highlights nothing.
     */
    private var selectedPosition = -1

    protected abstract fun label(item: T): String

    protected abstract fun seconds(item: T): Int

    private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(TextView(parent.context).apply { setPadding(24, 16, 24, 16) }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            (holder.itemView as TextView).apply {
                text = label(item)
                setTextColor(if (position == selectedPosition) Color.parseColor("#FF9F1C") else Color.WHITE)
                // The listener is read at click time, so one set after binding still gets the
                // click. seconds is computed only when a row is clicked.
                setOnClickListener { onItemClickListener?.invoke(item, seconds(item)) }
            }
        }

        override fun getItemCount() = items.size
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(inflater.context)
            // Qualified because inside apply a bare adapter would name the RecyclerView's own
            // property.
            adapter = this@OutlineListFragment.adapter
        }

    fun updateSelectedItem(position: Int) {
        selectedPosition = position
        adapter.notifyDataSetChanged()
    }
}
