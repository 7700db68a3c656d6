package com.baijiayun.liveuiee.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * A FrameLayout that reports a tap anywhere on it, even one that a child handles: the touch is
 * watched on its way down and never taken from the children.
 */
class ClickFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    interface ClickListener {
        fun onClick(ev: MotionEvent)
    }

    private var clickListener: ClickListener? = null
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f

    fun setClickListener(listener: ClickListener?) {
        clickListener = listener
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
            }
            // A touch that moved further than the slop is a drag, not a tap.
            MotionEvent.ACTION_UP -> if (abs(ev.x - downX) <= touchSlop && abs(ev.y - downY) <= touchSlop) {
                clickListener?.onClick(ev)
            }
        }
        // Every event is still passed on, so the children handle the touch as usual.
        super.dispatchTouchEvent(ev)
        // True even when no child took the touch, so the rest of the gesture, ACTION_UP included,
        // keeps coming here. A cancelled gesture has no ACTION_UP and reports nothing.
        return true
    }
}
