package com.baijiayun.liveuiee

import android.view.View

import com.baijiayun.liveuibase.base.BasePadFragment

/** The room's interactive area: it holds the PPT area. */
class LiveEEInteractiveFragment : BasePadFragment() {

    companion object {
        @JvmStatic
        fun newInstance(): LiveEEInteractiveFragment {
            return LiveEEInteractiveFragment()
        }
    }

    override fun getLayoutId() = R.layout.bjy_ee_fragment_interactive

    override fun init(view: View) {
        childFragmentManager.beginTransaction()
            .replace(R.id.interactive_ppt_container, LiveEEPPTFragment.newInstance())
            .commit()
    }
}
