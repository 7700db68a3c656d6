/*
 * Calls LiveUiModule's join-code and sign entry points for four room templates from a host
 * Activity. It checks which Activity each entry asks to start, the room and user it carries, and
 * how the screenshot and screen-recording options land in LiveSDK. rooms, byCode and bySign share
 * one index order, so entry i must open rooms[i]. One test also writes a room file that enables
 * sharing, opens the EE and live-sell rooms, and taps their share items to see what the share
 * listener receives.
 */
package com.baijiayun.uniplugin.liveui

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.baijiayun.groupclassui.InteractiveClassActivity
import com.baijiayun.live.ui.LiveSDKWithUI
import com.baijiayun.livebase.models.LPJoinCodeEnterRoomModel
import com.baijiayun.livebase.models.LPSignEnterRoomModel
import com.baijiayun.livecore.LiveSDK
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.liveshow.ui.LiveShowActivity
import com.baijiayun.liveshow.ui.openSettings
import com.baijiayun.liveuiee.LiveEERoomActivity
import com.baijiayun.liveuiee.R
import com.baijiayun.uniplugin.videoplayer.idle
import com.baijiayun.uniplugin.videoplayer.open
import io.dcloud.feature.uniapp.UniSDKInstance
import io.dcloud.feature.uniapp.bridge.UniJSCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LiveUiModuleTest {
    private val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val module = LiveUiModule().apply { mUniSDKInstance = UniSDKInstance(host) }
    private val rooms = listOf(LiveSDKWithUI.RoomActivity::class.java, LiveEERoomActivity::class.java,
        LiveShowActivity::class.java, InteractiveClassActivity::class.java)
    /**
     * Every code entry uses room 100 and code c1.
     */
    private val byCode = listOf<(JSONObject) -> Unit>({ module.startLiveTripleTemplateWithCode("100", "c1", it) },
        { module.startLiveEETemplateWithCode("100", "c1", it) }, { module.startLiveSellTemplateWithCode("100", "c1", it) },
        { module.startProfessionalLiveTemplateWithCode("100", "c1", it) })
    /**
     * Every sign entry uses the signature "sig"; roomId is a parameter so a non-numeric id can be
     * tried.
     */
    private fun bySign(roomId: String) = listOf<(JSONObject) -> Unit>({ module.startLiveTripleTemplateWithSign(roomId, "sig", it) },
        { module.startLiveEETemplateWithSign(roomId, "sig", it) }, { module.startLiveSellTemplateWithSign(roomId, "sig", it) },
        { module.startProfessionalLiveTemplateWithSign(roomId, "sig", it) })

    /**
     * json is pasted inside the object, so it must start with a comma. For example,
     * ,"screenShot":false gives {"number":"s1","name":"Tom","screenShot":false}.
     */
    private fun options(json: String = "") = JSON.parseObject("""{"number":"s1","name":"Tom"$json}""")

    /** The room and user that the started screen was asked for (the triple stand-in says it in its text). */
    private fun asked(intent: Intent): String = when (val model = intent.getSerializableExtra("enterModel")) {
        is LPJoinCodeEnterRoomModel -> "room ${model.roomId}, join code ${model.code}"
        is LPSignEnterRoomModel -> "room ${model.roomId}, user ${model.user.name}".also { assertEquals("sig", model.sign) }
        else -> intent.getStringExtra("text")!!.removePrefix("Triple template: ")
    }

    @Test
    fun eachEntryOpensItsTemplatesRoomWithTheScreenshotFlagsOfItsOptions() {
        for (i in rooms.indices) {
            // The code entry's options set LiveSDK's screenshot flag to false and its recording
            // flag to true. The sign entry that follows has neither key and leaves both flags
            // null, so each entry writes the flags from its own options.
            byCode[i](options(""","screenShot":false,"screenRecording":true"""))
            // nextStartedActivity removes the intent it returns, so the next read gets the
            // following one.
            var intent = shadowOf(host).nextStartedActivity
            assertEquals(rooms[i].name, intent.component!!.className)
            assertEquals("room 100, join code c1", asked(intent))
            assertEquals(false, LiveSDK.enableScreenshot)
            assertEquals(true, LiveSDK.enableScreenRecording)

            bySign("100")[i](options())
            intent = shadowOf(host).nextStartedActivity
            assertEquals(rooms[i].name, intent.component!!.className)
            assertEquals("room 100, user Tom", asked(intent))
            assertNull(LiveSDK.enableScreenshot)
            assertNull(LiveSDK.enableScreenRecording)
        }
    }

    @Test
    fun theEERoomsShareEntryGivesJSTheRoomIdAndGroup() {
        val got = mutableListOf<Any>()
        module.setShareListener(UniJSCallback { got.add(it) })
        // The room file enables sharing and places Tom (s1, code s100) in group 2; the EE and
        // live-sell entries below enter with that code.
        File(host.filesDir, LiveRoom.ROOM_FILE).writeText("""{"partnerConfig":{"enableShare":true},
            "users":[{"number":"s1","name":"Tom","type":"Student","code":"s100","group":2}]}""")
        module.startLiveEETemplateWithCode("100", "s100", options())
        val room = open(shadowOf(host).nextStartedActivity)
        idle(1)
        // Each of two passes opens the more menu, finds the share row in the dialog's list by its
        // title, and clicks it. Both clicks reach the listener.
        repeat(2) {
            room.findViewById<View>(R.id.more_item_iv).performClick()
            val list = listIn(ShadowDialog.getLatestDialog().window!!.decorView)!!
            val share = (0 until list.adapter.count).first { list.adapter.getItem(it) == room.getString(R.string.live_share_window_title) }
            list.performItemClick(null, share, 0)
            idle(1)
        }
        // Each payload maps roomId to the Long 100, taken from the entry's "100", and group to the
        // Int 2 from the room file.
        assertEquals(listOf(100L to 2, 100L to 2), got.map { (it as Map<*, *>).let { data -> data["roomId"] to data["group"] } })

        // The live-sell room's settings sheet shares too.
        module.startLiveSellTemplateWithCode("100", "s100", options())
        val show = open(shadowOf(host).nextStartedActivity) as LiveShowActivity
        idle(1)
        // The share icon is looked up in the view that openSettings returns and clicked there.
        show.openSettings().findViewById<View>(com.baijiayun.liveshow.ui.R.id.share_social_iv).performClick()
        idle(1)
        assertEquals(100L to 2, (got.last() as Map<*, *>).let { data -> data["roomId"] to data["group"] })
        // There are three payloads in all: two from the EE room and one from the live-sell room.
        assertEquals(3, got.size)
    }

    /**
     * Depth-first search that returns the view itself if it is a ListView, otherwise the first
     * ListView among its descendants, or null when there is none.
     */
    private fun listIn(view: View): ListView? = view as? ListView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { listIn(group.getChildAt(it)) } }

    @Test
    fun aSignEntryTakesOnlyANumericRoomId() {
        // Each sign entry parses the room id as a number, so "abc" throws before any Activity is
        // started, as the null check after the loop confirms.
        for (enter in bySign("abc")) {
            assertThrows(NumberFormatException::class.java) { enter(options()) }
        }
        assertNull(shadowOf(host).nextStartedActivity)
    }
}
