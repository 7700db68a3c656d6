package com.baijiayun.liveuibase.toolbox

import android.content.Context
import android.view.View
import com.baijiayun.livebase.context.LPConstants
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BaseWindow

/**
 * The teacher's toolbox: one entry a tool that the room offers (getEnableArray); a tap asks the
 * listener whether tools may be used now (isClickable), then opens the tool through it.
 */
open class ToolboxWindow(context: Context) : BaseWindow(context) {

    /**
     * The listener's isClickable gates every entry; while it returns false a tap does nothing.
     */
    interface OnClickListener {
        fun onTimerClick()
        fun onAnswererClick()
        fun onBrowserClick()
        fun onResponderClick()
        fun onRedPacketClick()
        fun onRollCallClick()
        fun onScreenShareClick()
        fun onSmallBlackboardClick()
        fun onTurntableClick()
        fun isClickable(): Boolean
    }

    private var clickListener: OnClickListener? = null

    override fun onCreateView(context: Context): View = View.inflate(context, R.layout.bjy_base_window_toolbox, null)

    init {
        val enable = getEnableArray(mRouterViewModel.liveRoom, mRouterViewModel.isLiveEE)
        // Index i ties ITEM_IDS, getEnableArray and this list, so all three must keep the same
        // order.
        val actions = listOf<(OnClickListener) -> Unit>(
            { it.onTimerClick() }, { it.onAnswererClick() }, { it.onBrowserClick() }, { it.onResponderClick() },
            { it.onRedPacketClick() }, { it.onRollCallClick() }, { it.onScreenShareClick() },
            { it.onSmallBlackboardClick() }, { it.onTurntableClick() }
        )
        for (i in ITEM_IDS.indices) {
            val item = view.findViewById<View>(ITEM_IDS[i])
            // Entries not offered are GONE, so they take no room in the layout.
            item.visibility = if (enable[i]) View.VISIBLE else View.GONE
            // The listener is read at tap time, so one set after init still applies; with none set
            // the tap is ignored.
            item.setOnClickListener { clickListener?.takeIf { it.isClickable() }?.let(actions[i]) }
        }
    }

    fun setClickListener(listener: OnClickListener?) {
        clickListener = listener
    }

    companion object {
        /** The entries, in the order of getEnableArray. */
        private val ITEM_IDS = intArrayOf(
            R.id.toolbox_timer, R.id.toolbox_answerer, R.id.toolbox_browser, R.id.toolbox_responder,
            R.id.toolbox_red_packet, R.id.toolbox_roll_call, R.id.toolbox_screen_share,
            R.id.toolbox_small_blackboard, R.id.toolbox_turntable
        )

        /**
         * Which tools the current user may use, in the order timer, answerer, browser, responder,
         * red packet, roll call, screen share, small blackboard, turntable. Only teachers and
         * assistants get tools; screen share is the teacher's; the EE room offers no browser,
         * small blackboard or turntable.
         */
        @JvmStatic
        fun getEnableArray(liveRoom: LiveRoom, isLiveEE: Boolean): BooleanArray {
            val admin = liveRoom.isTeacherOrAssistant
            val teacher = liveRoom.currentUser.type == LPConstants.LPUserType.Teacher
            // The order here must match ITEM_IDS; the browser, small blackboard and turntable all
            // depend on isLiveEE.
            return booleanArrayOf(admin, admin, admin && !isLiveEE, admin, admin, admin, teacher, admin && !isLiveEE, admin && !isLiveEE)
        }
    }
}
