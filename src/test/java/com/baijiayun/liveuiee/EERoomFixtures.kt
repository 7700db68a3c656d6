package com.baijiayun.liveuiee

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.baijiayun.livebase.context.LPError
import com.baijiayun.livebase.models.LPJoinCodeEnterRoomModel
import com.baijiayun.livecore.LiveSDK
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.listener.LPLaunchListener
import com.baijiayun.liveuibase.base.LiveRoomBaseActivity
import com.baijiayun.liveuibase.ppt.PadPPTView
import com.baijiayun.liveuibase.utils.removeSwitchableFromParent
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * Runs everything queued on the main looper. Call it after any action whose effect is posted.
 */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/**
 * An EE room entered by join code through LiveSDK in a LiveRoomBaseActivity, as the room activity
 * enters it: its RouterViewModel holds the room and the room's PPT. The test does the part of the
 * room's main video area: mainSlot shows what goes to the main video slot.
 */
class EERoom(json: String, code: String) {
    val activity: LiveRoomBaseActivity = Robolectric.buildActivity(LiveRoomBaseActivity::class.java).setup().get()
    val router get() = activity.routerViewModel
    lateinit var room: LiveRoom
    val mainSlot = FrameLayout(activity)
    private val parts = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }

    init {
        // The room file is written before enterRoom, so it must already hold the whole room JSON.
        File(activity.filesDir, LiveRoom.ROOM_FILE).writeText(json)
        activity.setContentView(parts)
        parts.addView(mainSlot, 200, 120)
        LiveSDK.enterRoom(activity, LPJoinCodeEnterRoomModel("1", code), object : LPLaunchListener {
            // Any launch error fails the test with the error's message.
            override fun onLaunchError(error: LPError) = throw AssertionError(error.message)
            override fun onLaunchSuccess(liveRoom: LiveRoom) {
                room = liveRoom
                router.liveRoom = liveRoom
                router.ppt = PadPPTView(activity)
                router.setLiveEE(true)
            }
        })
        // onLaunchSuccess runs only after this idle. room is lateinit and set only there, so
        // reading it earlier throws.
        idle()
        // A view can have one parent only. It is taken from its old place before it goes into
        // mainSlot, and mainSlot holds one view at a time.
        router.switch2MainVideo.observe(activity) {
            removeSwitchableFromParent(it)
            mainSlot.removeAllViews()
            mainSlot.addView(it.view)
        }
    }

    /** Adds a part of the room and tells the parts that the room is entered. */
    fun <F : Fragment> add(fragment: F): F {
        // A fresh id per holder lets several fragments be added to one room.
        val holder = FrameLayout(activity).apply { id = View.generateViewId() }
        parts.addView(holder, ViewGroup.LayoutParams.MATCH_PARENT, 600)
        activity.supportFragmentManager.beginTransaction().add(holder.id, fragment).commitNow()
        // Set after commitNow so the newly added fragment is already observing when the room is
        // marked entered.
        router.actionNavigateToMain.value = true
        idle()
        return fragment
    }
}

/**
 * stage is appended raw inside the object, so it must begin with a comma, as ON_STAGE does.
 */
fun user(number: String, name: String, type: String = "Student", stage: String = "") =
    """{"number":"$number","name":"$name","type":"$type","code":"$number"$stage}"""

const val ON_STAGE = ""","onStage":true,"videoOn":true,"audioOn":true"""
