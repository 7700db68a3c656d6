/*
 * init puts a new PPT fragment into its container. When the room's graphic live status is 1, it
 * also shows the graphic live container and fills it with a GraphicLiveFragment; otherwise that
 * container keeps the visibility its layout gives it.
 */
package com.baijiayun.liveuiee

import android.view.View

import com.baijiayun.liveuibase.base.BasePadFragment
import com.baijiayun.liveuibase.graphiclive.GraphicLiveFragment

/** The room's interactive area: it holds the PPT area, and the graphic live feed of a room that has one. */
class LiveEEInteractiveFragment : BasePadFragment() {

    companion object {
        @JvmStatic
        fun newInstance(): LiveEEInteractiveFragment {
            return LiveEEInteractiveFragment()
        }
    }

    override fun getLayoutId() = R.layout.bjy_ee_fragment_interactive

    override fun init(view: View) {
        // replace, unlike add, keeps one child per container if init runs again.
        childFragmentManager.beginTransaction()
            .replace(R.id.interactive_ppt_container, LiveEEPPTFragment.newInstance())
            .commit()
        // Only status 1 turns the feed on.
        if (routerViewModel.liveRoom.roomInfo.graphicLiveConfig.status == 1) {
            view.findViewById<View>(R.id.interactive_graphic_live_container).visibility = View.VISIBLE
            childFragmentManager.beginTransaction()
                .replace(R.id.interactive_graphic_live_container, GraphicLiveFragment())
                .commit()
        }
    }
}
