/*
 * Test host for toolbox and menu windows. It enters a live room through LiveSDK using the "code"
 * intent extra, stacks windows on a FrameLayout layer and removes them when they ask to be
 * dismissed. Toolbox button clicks and dismissals are logged by name in two lists the tests read.
 * enterHost writes the room file first, then builds the activity and idles, so the launch callback
 * has stored the room before a test touches liveRoom.
 */
package com.baijiayun.liveuibase.toolbox

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import com.baijiayun.livebase.context.LPError
import com.baijiayun.livebase.models.LPJoinCodeEnterRoomModel
import com.baijiayun.livecore.LiveSDK
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.listener.LPLaunchListener
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BaseWindow
import com.baijiayun.liveuibase.base.LiveRoomBaseActivity
import com.baijiayun.liveuibase.base.RouterListener
import com.baijiayun.liveuibase.idle
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import java.io.File

/**
 * The EE room as the toolbox and menu windows see it in tests: enters by the "code" extra through
 * LiveSDK, lays windows over its content and takes them away when they ask.
 */
class ToolboxHostActivity : LiveRoomBaseActivity(), RouterListener, ToolboxWindow.OnClickListener {
    /**
     * Names of toolbox buttons in the order they were clicked.
     */
    val clicks = mutableListOf<String>()
    /**
     * Names of windows that asked to be dismissed, in order, recorded even when no window was on
     * the layer.
     */
    val dismissed = mutableListOf<String>()
    /**
     * Set in onCreate; calling show earlier would fail because the layer is not yet initialised.
     */
    lateinit var layer: FrameLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme goes in before super.onCreate so views inflated afterwards use it.
        setTheme(R.style.BJYBaseRoomTheme)
        super.onCreate(savedInstanceState)
        layer = FrameLayout(this)
        setContentView(layer)
        // EE mode is set before entering the room so windows built later read it as the EE room.
        routerViewModel.setLiveEE(true)
        // A launch error finishes the activity; success stores the room in the router view model,
        // which getLiveRoom and isClickable read.
        LiveSDK.enterRoom(this, LPJoinCodeEnterRoomModel("7", intent.getStringExtra("code")), object : LPLaunchListener {
            override fun onLaunchError(error: LPError) = finish()

            override fun onLaunchSuccess(liveRoom: LiveRoom) {
                routerViewModel.liveRoom = liveRoom
            }
        })
    }

    /**
     * Returns the same window it was given, so callers can add it and keep working with it in one
     * expression.
     */
    fun <T : BaseWindow> show(window: T): T = window.also { layer.addView(it.view) }

    override fun getLiveRoom(): LiveRoom = routerViewModel.liveRoom

    /**
     * A null window is ignored; its view is removed from the layer before its onDestroy runs.
     */
    override fun destroyWindow(window: BaseWindow?) {
        window?.let {
            layer.removeView(it.view)
            it.onDestroy()
        }
    }

    private fun dismiss(name: String) {
        dismissed += name
        // Only the topmost child of the layer is closed, with its tag taken as its window; on an
        // empty layer getChildAt gives null and nothing is destroyed.
        destroyWindow(layer.getChildAt(layer.childCount - 1)?.tag as BaseWindow?)
    }

    override fun onDismissSetting() = dismiss("setting")
    /**
     * isAdmin is not used; both admin and student roll calls are logged as "rollCall".
     */
    override fun onDismissRollCall(isAdmin: Boolean) = dismiss("rollCall")
    override fun onDismissAdminTimer() = dismiss("timer")
    override fun onDismissAnswerer() = dismiss("answerer")
    override fun onDismissRedPacketPublish() = dismiss("redPacket")
    override fun onDismissAnnouncement() = dismiss("announcement")
    override fun onDismissQAInteractive() = dismiss("qa")

    override fun onTimerClick() { clicks += "timer" }
    override fun onAnswererClick() { clicks += "answerer" }
    override fun onBrowserClick() { clicks += "browser" }
    override fun onResponderClick() { clicks += "responder" }
    override fun onRedPacketClick() { clicks += "redPacket" }
    override fun onRollCallClick() { clicks += "rollCall" }
    override fun onScreenShareClick() { clicks += "screenShare" }
    override fun onSmallBlackboardClick() { clicks += "smallBlackboard" }
    override fun onTurntableClick() { clicks += "turntable" }

    /** As the EE room: tools wait for the class to start. */
    override fun isClickable() = routerViewModel.liveRoom.isClassStarted
}

/** Enters the room file's room by this join code (teacher "tc", student Ann "sa"). */
fun enterHost(code: String, roomJson: String): ToolboxHostActivity {
    // The room file is rewritten on every call, so each host reads the JSON passed here.
    File(RuntimeEnvironment.getApplication().filesDir, LiveRoom.ROOM_FILE).writeText(roomJson)
    val activity = Robolectric.buildActivity(ToolboxHostActivity::class.java, Intent().putExtra("code", code)).setup().get()
    idle()
    return activity
}
