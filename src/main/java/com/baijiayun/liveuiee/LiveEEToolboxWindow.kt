package com.baijiayun.liveuiee

import android.content.Context
import android.view.View
import com.baijiayun.liveuibase.toolbox.ToolboxWindow

/** The EE room's toolbox, with a close button that tells the room to take it away. */
class LiveEEToolboxWindow(context: Context) : ToolboxWindow(context) {

    interface WindowCloseListener {
        fun onCloseWindow()
    }

    private var windowCloseListener: WindowCloseListener? = null

    init {
        view.findViewById<View>(com.baijiayun.liveuibase.R.id.toolbox_close).apply {
            // The shared layout's close button is made visible here. A tap before a listener is
            // set does nothing.
            visibility = View.VISIBLE
            setOnClickListener { windowCloseListener?.onCloseWindow() }
        }
    }

    fun setWindowCloseListener(listener: WindowCloseListener?) {
        windowCloseListener = listener
    }
}
