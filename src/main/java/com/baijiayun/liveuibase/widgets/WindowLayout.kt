package com.baijiayun.liveuibase.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.baijiayun.liveuibase.base.BaseWindow

/** The layer that windows are shown in: a FrameLayout that can take a window's view out again. */
class WindowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    fun removeWindow(window: BaseWindow) {
        // This only takes the view out. A view that is not in this layout is ignored.
        removeView(window.view)
    }
}
