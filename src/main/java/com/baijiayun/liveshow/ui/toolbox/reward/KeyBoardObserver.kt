package com.baijiayun.liveshow.ui.toolbox.reward

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * Tells when the soft keyboard shows or hides over a view: the view's visible part shrinking by
 * more than a quarter of the view's height is taken for the keyboard.
 */
class KeyBoardObserver {
    private var view: View? = null
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private var shown = false

    interface KeyBoardListener {
        fun onKeyboardShow(height: Int)
        fun onKeyboardHide()
    }

    fun observe(view: View, listener: KeyBoardListener) {
        // release() first, so a second observe leaves no listener on the earlier view.
        release()
        this.view = view
        layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            val visible = Rect()
            view.getWindowVisibleDisplayFrame(visible)
            val covered = view.rootView.height - visible.bottom
            // The view's root is 2000 px high and the visible bottom is 1200: 800 px are covered,
            // more than 500, so the keyboard counts as shown. This call repeats on every layout
            // while the area stays covered.
            if (covered > view.rootView.height / 4) {
                shown = true
                listener.onKeyboardShow(covered)
            } else if (shown) {
                shown = false
                listener.onKeyboardHide()
            }
        }
        view.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    fun release() {
        view?.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
        view = null
        layoutListener = null
    }
}
