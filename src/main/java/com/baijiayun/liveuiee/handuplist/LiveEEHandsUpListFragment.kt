/*
 * Adapts the shared hands-up list to this UI by adding a close button and sizing its window by
 * orientation. In landscape it takes the right half of the screen at full height. Otherwise it
 * spans the full width at the bottom, with a height made from the pptHeight argument plus 35 dp.
 */
package com.baijiayun.liveuiee.handuplist

import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.FrameLayout
import com.baijiayun.bjyutils.kt.getDp
import com.baijiayun.bjyutils.screen.DisplayUtils
import com.baijiayun.liveuibase.handsuplist.HandsUpListFragment

class LiveEEHandsUpListFragment() : HandsUpListFragment() {

    // Kept in the arguments, so a fragment that the system recreates has it too.
    constructor(pptHeight: Int) : this() {
        arguments = Bundle().apply { putInt(PPT_HEIGHT, pptHeight) }
    }

    /**
     * Read from the arguments on each access; a fragment made with the no-argument constructor and
     * no arguments makes requireArguments() throw here.
     */
    private val pptHeight get() = requireArguments().getInt(PPT_HEIGHT)

    override fun init(savedInstanceState: Bundle?, arguments: Bundle?) {
        super.init(savedInstanceState, arguments)
        showCloseImageView(true)
    }

    override fun setWindowParams(windowParams: WindowManager.LayoutParams?) {
        windowParams?.let {
            // Only an exact landscape request takes the side panel; every other orientation, or a
            // null activity, uses the bottom layout.
            if (activity?.requestedOrientation == SCREEN_ORIENTATION_LANDSCAPE) {
                it.width = DisplayUtils.getScreenWidthPixels(requireActivity()) / 2
                it.height = FrameLayout.LayoutParams.MATCH_PARENT
                it.gravity = Gravity.RIGHT
            } else {
                it.width = FrameLayout.LayoutParams.MATCH_PARENT
                it.height = pptHeight + 35.getDp()
                it.gravity = Gravity.BOTTOM
            }
        }
    }

    companion object {
        private const val PPT_HEIGHT = "ppt_height"
    }
}
