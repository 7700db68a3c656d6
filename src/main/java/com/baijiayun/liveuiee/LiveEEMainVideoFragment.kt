package com.baijiayun.liveuiee

import android.view.View
import android.widget.FrameLayout

import com.baijiayun.liveuibase.base.BasePadFragment
import com.baijiayun.liveuibase.speaklist.PlaceholderItem
import com.baijiayun.liveuibase.utils.removeSwitchableFromParent

/**
 * The main video of the EE room: the item that the speakers strip sends to the main video (the
 * presenter's stream, or the local camera for the presenter), else a placeholder.
 */
class LiveEEMainVideoFragment : BasePadFragment() {

    companion object {
        @JvmStatic
        fun newInstance() = LiveEEMainVideoFragment()
    }

    override fun getLayoutId() = R.layout.bjy_ee_fragment_main_video

    override fun observeActions() {
        val container = requireView() as FrameLayout
        routerViewModel.switch2MainVideo.observe(viewLifecycleOwner) {
            // A view can have only one parent, so it is taken from its old place before being
            // added here.
            removeSwitchableFromParent(it)
            // The main video holds one item at a time.
            container.removeAllViews()
            container.addView(it.view)
        }
        routerViewModel.actionNavigateToMain.observe(viewLifecycleOwner) {
            // The placeholder goes in only when nothing holds the main video.
            if (it == true && routerViewModel.mainVideoItem == null) {
                PlaceholderItem(container, routerViewModel).switchToMainScreen()
            }
        }
    }
}
