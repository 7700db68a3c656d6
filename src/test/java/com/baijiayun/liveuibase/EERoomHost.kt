/*
 * Provides the Robolectric room host that every test here builds on. `enter` writes the given room
 * JSON to `LiveRoom.ROOM_FILE` in the app's files directory and then builds `EERoomHostActivity`
 * with the join code as the "code" extra. It idles the main looper so that work posted during
 * entry has run. In `onCreate` the activity enters through `LiveSDK`: on success it stores the
 * `LiveRoom` in `routerViewModel` and sets `actionNavigateToMain`, and on a launch error it
 * finishes. The extension helpers read text, fetch bound rows, click and idle, so tests can drive
 * views step by step.
 */
package com.baijiayun.liveuibase

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.baijiayun.livebase.context.LPError
import com.baijiayun.livebase.models.LPJoinCodeEnterRoomModel
import com.baijiayun.livecore.LiveSDK
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.listener.LPLaunchListener
import com.baijiayun.liveuibase.base.LiveRoomBaseActivity
import com.baijiayun.liveuibase.base.RouterListener
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** The room activity that hosts the EE parts in tests: enters by the "code" extra through LiveSDK. */
class EERoomHostActivity : LiveRoomBaseActivity(), RouterListener {
    /**
     * Set to true by `onDismissSetting`; it is never reset.
     */
    var settingDismissed = false
    /**
     * Stays null until `onDismissRollCall` runs, then holds the `isAdmin` flag of the latest call.
     */
    var rollCallDismissed: Boolean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before `super.onCreate` so that views inflated later take their
        // attributes from it.
        setTheme(R.style.BJYBaseRoomTheme)
        super.onCreate(savedInstanceState)
        LiveSDK.enterRoom(this, LPJoinCodeEnterRoomModel("7", intent.getStringExtra("code")), object : LPLaunchListener {
            override fun onLaunchError(error: LPError) = finish()

            override fun onLaunchSuccess(liveRoom: LiveRoom) {
                routerViewModel.liveRoom = liveRoom
                routerViewModel.actionNavigateToMain.value = true
            }
        })
    }

    /**
     * Valid only after `onLaunchSuccess` has stored the room.
     */
    override fun getLiveRoom(): LiveRoom = routerViewModel.liveRoom

    override fun onDismissSetting() {
        settingDismissed = true
    }

    override fun onDismissRollCall(isAdmin: Boolean) {
        rollCallDismissed = isAdmin
    }

    /**
     * `commitNow` runs the transaction at once, so the fragment's view exists when this returns.
     */
    fun show(fragment: Fragment) = supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

    fun add(view: View) = findViewById<android.view.ViewGroup>(android.R.id.content).addView(view)
}

/** A room of a teacher (code "tc"), Ann and Bob, class started; extra keys go in after. */
fun room(extra: String = "") = """{"title":"EE","classStarted":true,"users":[
  {"number":"t1","name":"Tina","type":"Teacher","code":"tc"},{"number":"s1","name":"Ann","code":"sa"},{"number":"s2","name":"Bob"}]$extra}"""

fun enter(code: String, roomJson: String = room()): EERoomHostActivity {
    // The room file is written before the activity is built, because `onCreate` starts `enterRoom`
    // with the join code.
    File(RuntimeEnvironment.getApplication().filesDir, LiveRoom.ROOM_FILE).writeText(roomJson)
    val activity = Robolectric.buildActivity(EERoomHostActivity::class.java, Intent().putExtra("code", code)).setup().get()
    idle()
    return activity
}

val EERoomHostActivity.room: LiveRoom get() = routerViewModel.liveRoom

/**
 * With 0 ms it runs only the main-looper tasks already due; a larger value also advances the clock
 * and runs delayed tasks.
 */
fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()

/**
 * Throws if the row at that position has not been bound and laid out.
 */
fun RecyclerView.row(position: Int): View = findViewHolderForAdapterPosition(position)!!.itemView

/** The product names that a shop list shows, in its order. */
fun RecyclerView.names() = (0 until adapter!!.itemCount).map { row(it).text(R.id.live_show_product_name) }

/**
 * Idles after the click so that results posted by the click handler show in the views before the
 * caller asserts.
 */
fun View.click(id: Int) {
    findViewById<View>(id).performClick()
    idle()
}
