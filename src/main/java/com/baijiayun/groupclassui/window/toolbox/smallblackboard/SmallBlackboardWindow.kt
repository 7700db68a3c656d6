package com.baijiayun.groupclassui.window.toolbox.smallblackboard

import android.content.Context
import android.view.View
import android.widget.FrameLayout

import com.baijiayun.groupclassui.R
import com.baijiayun.groupclassui.global.IRouter
import com.baijiayun.groupclassui.window.InteractiveBaseWindow
import com.baijiayun.livebase.utils.ThemeDataUtil

/** The small blackboard's window: the teacher picks the students who get a board. */
class SmallBlackboardWindow(context: Context, private val router: IRouter, private val onClose: () -> Unit) :
    InteractiveBaseWindow(context) {
    var studentSelectView: SbbStudentSelectView? = null
        private set

    override fun onCreateView(context: Context): View {
        val view = View.inflate(context, R.layout.bjy_group_window_small_blackboard, null)
        view.background = ThemeDataUtil.getCommonWindowBg(context)
        return view
    }

    override fun onRoomStatusChange(isActive: Boolean): Boolean {
        if (super.onRoomStatusChange(isActive)) {
            if (isActive) {
                setAllowTouch(true)
                `$`.id(R.id.sbb_close_iv).clicked { onClose() }
                studentSelectView = SbbStudentSelectView(router, `$`.id(R.id.sbb_content_container).view<FrameLayout>()).apply { createView() }
            } else {
                studentSelectView?.destroy()
            }
        }
        return true
    }

    override fun onDestroy() {
        studentSelectView?.destroy()
        super.onDestroy()
    }
}
