package com.baijiayun.liveshow.ui.toolbox.reward.dialog

import com.baijiayun.liveshow.ui.toolbox.reward.KeyBoardObserver
import com.baijiayun.liveshow.ui.toolbox.reward.MoneyRelativeLayout

/** When the keyboard hides, the recharge amounts' input is done: it leaves the focus. */
class RechargeKeyboardListener(private val layout: MoneyRelativeLayout) : KeyBoardObserver.KeyBoardListener {
    /**
     * Nothing to do while the keyboard shows.
     */
    override fun onKeyboardShow(height: Int) {
    }

    override fun onKeyboardHide() {
        // The input stops looking focused, but its amount stays selected.
        layout.clearInputFocus()
    }
}
