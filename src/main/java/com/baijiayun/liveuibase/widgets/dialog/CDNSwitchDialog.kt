/*
 * init builds one row for each line up to count and selects the row at index. A row tap reports
 * its zero-based position to the listener and dismisses the dialog; the close view only dismisses
 * it. count, index and the listener are plain fields read once in init, so values set afterwards
 * don't change the rows.
 */
package com.baijiayun.liveuibase.widgets.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.baijiayun.livebase.base.BaseDialogFragment
import com.baijiayun.liveuibase.R

/**
 * The CDN lines of the player's mixed stream, the current one marked; a tap reports the picked
 * line's position and closes the dialog. setCount and setIndex are called before it shows.
 */
class CDNSwitchDialog : BaseDialogFragment() {

    interface ItemClickListener {
        fun onItemClick(position: Int)
    }

    private var count = 0
    private var index = 0
    private var itemClickListener: ItemClickListener? = null

    fun setCount(count: Int) {
        this.count = count
    }

    fun setIndex(index: Int) {
        this.index = index
    }

    fun setItemClickListener(listener: ItemClickListener?) {
        itemClickListener = listener
    }

    override fun getLayoutId() = R.layout.bjy_base_dialog_cdn_switch

    override fun init(savedInstanceState: Bundle?, arguments: Bundle?) {
        val list = contentView.findViewById<LinearLayout>(R.id.cdn_switch_list)
        // A count of 0 leaves the list empty, and an index outside 0 until count selects no row.
        for (i in 0 until count) {
            val item = LayoutInflater.from(context).inflate(R.layout.bjy_base_item_cdn_switch, list, false) as TextView
            item.text = getString(R.string.bjy_base_cdn_switch_item, i + 1)
            item.isSelected = i == index
            item.setOnClickListener {
                itemClickListener?.onItemClick(i)
                dismissAllowingStateLoss()
            }
            list.addView(item)
        }
        contentView.findViewById<View>(R.id.cdn_switch_close).setOnClickListener { dismissAllowingStateLoss() }
    }
}
