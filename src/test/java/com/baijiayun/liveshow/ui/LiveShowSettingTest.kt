/*
 * Tests the settings sheet as seen by a student, an assistant and a teacher in SETTING_ROOM, and
 * the GirdConstraintLayout grid the sheet uses for definitions and CDN lines. openSettings opens
 * the sheet from the room's button, and click presses a dialog button found by its text. The grid
 * test checks the constraints that place each item by row gravity, and that selection changes are
 * reported once. The share listener set on the CallbackManager singleton is cleared after every
 * test.
 */
package com.baijiayun.liveshow.ui

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon.VideoMirrorMode
import com.baijiayun.livebase.context.LPConstants
import com.baijiayun.liveshow.ui.view.GirdConstraintLayout
import com.baijiayun.liveuibase.listeners.CallbackManager
import com.baijiayun.liveuibase.listeners.share.LPShareListener
import com.baijiayun.liveuibase.listeners.share.LPShareModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The live-sell room with class on, a mixed stream on two CDNs, 720p, red packets and mirror switching. */
val SETTING_ROOM = SHOW_ROOM.replace("\"title\"", """"classStarted":true,"mixMode":true,"mixStreamCDNs":2,
 "partnerConfig":{"support720p":true,"enableRedPacket":1,"enableSwitchMirrorMode":true,"liveMaxSpeakers":3},"title"""")

/** The room's button of this text. */
fun LiveShowActivity.button(text: String): TextView {
    // Each child of bjy_show_buttons is cast to TextView.
    val buttons = findViewById<ViewGroup>(R.id.bjy_show_buttons)
    // first throws when no button has this text.
    return (0 until buttons.childCount).map { buttons.getChildAt(it) as TextView }.first { it.text == text }
}

/** The visible text view of this text under the view. */
fun View.withText(text: String): TextView? = when {
    // Depth-first search: the first match wins, and TextViews that are not visible are skipped.
    this is TextView && this.text.toString() == text && visibility == View.VISIBLE -> this
    // The group's own visibility is not checked, so a visible TextView inside a hidden group can
    // still match.
    this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
    else -> null
}

/** Clicks the dialog's button of this text; the dialog hears it on the main looper. */
fun Dialog.click(text: String) {
    // Throws when the dialog has no visible text view with this text.
    window!!.decorView.withText(text)!!.performClick()
    // The dialog handles the click through the main looper, so it has to run before callers check
    // the result.
    idle()
}

/** Opens the settings sheet from the room's button; returns its view. */
fun LiveShowActivity.openSettings(): View {
    button("设置").performClick()
    idle()
    // Throws if the button opened no dialog tagged "setting".
    return dialog("setting")!!.requireView()
}

/**
 * Each child of the grid is cast to TextView to read its label.
 */
fun GirdConstraintLayout.items() = (0 until childCount).map { (getChildAt(it) as TextView).text.toString() }

@RunWith(RobolectricTestRunner::class)
class LiveShowSettingTest {
    /**
     * The share listener lives on a singleton, so it is cleared to keep it from reaching later
     * tests.
     */
    @After
    fun clear() {
        CallbackManager.getInstance().shareListener = null
    }

    @Test
    fun studentSheetSwitchesCdnEffectsClearsTheScreenSharesReportsAndUnbinds() {
        val room = enterShow(SETTING_ROOM, "sc")
        // Binds a phone first, so the unbind entry is live.
        room.routerViewModel.saveRewardConfig("token", "13800000000")
        var sheet = room.openSettings()
        // no camera of one's own: the definitions are offered but disabled; no mirror, no media switches
        val definitions = sheet.findViewById<GirdConstraintLayout>(R.id.definition_container)
        // A student has no camera, so the three definitions are listed but cannot be picked.
        assertEquals(listOf("标清", "高清", "超清"), definitions.items())
        assertFalse(definitions.getChildAt(1).isEnabled)
        for (id in listOf(R.id.camera_mirror_group, R.id.camera_mirror_all_group, R.id.camera_switch, R.id.mic_switch, R.id.read_packet_group)) {
            assertEquals(View.GONE, sheet.findViewById<View>(id).visibility)
        }
        val cdn = sheet.findViewById<GirdConstraintLayout>(R.id.switch_cdn_container)
        // mixStreamCDNs 2 gives two lines, the first marked main and the second backup; the first
        // starts selected.
        assertEquals(listOf("线路1(主)", "线路2(备)"), cdn.items())
        assertTrue(cdn.getChildAt(0).isSelected)
        cdn.getChildAt(1).performClick()
        assertEquals(1, room.routerViewModel.liveRoom.player.cdnIndexOfMixStream)
        assertEquals("线路切换成功", ShadowToast.getTextOfLatestToast())
        // Turning the effects switch off clears showSpecialEffects.
        sheet.findViewById<Switch>(R.id.effect_switch).performClick()
        assertFalse(room.routerViewModel.showSpecialEffects)
        assertEquals("已关闭礼物特效", ShadowToast.getTextOfLatestToast())

        // unbinding the phone asks first
        sheet.findViewById<TextView>(R.id.unbind_phone_tv).performClick()
        ShadowDialog.getLatestDialog().click("解除")
        // Unbinding clears the saved token and disables the entry.
        assertEquals("", room.routerViewModel.rewardToken)
        assertFalse(sheet.findViewById<TextView>(R.id.unbind_phone_tv).isEnabled)

        // Clearing the screen closes the sheet and hides the bottom bar.
        sheet.findViewById<Switch>(R.id.clear_screen_switch).performClick()
        idle()
        assertNull(room.dialog("setting"))
        assertEquals(View.GONE, room.findViewById<View>(R.id.bjy_show_bottom).visibility)
        // A tap on the video brings the bottom bar back.
        room.findViewById<View>(R.id.bjy_show_video_container).performClick()
        assertEquals(View.VISIBLE, room.findViewById<View>(R.id.bjy_show_bottom).visibility)

        // share: the host hears the room, and its platforms are offered
        val heard = mutableListOf<Any>()
        // Records the room id the room reports and the platform picked, in that order.
        CallbackManager.getInstance().shareListener = object : LPShareListener {
            override fun getSharePlatforms() = arrayListOf(object : LPShareModel {
                override fun getShareIconText() = "QQ"
                override fun getShareIconRes() = 0
                override fun hasCorner() = false
                override fun getShareType() = LPConstants.LPShareType.QQ
            })
            override fun onShareClicked(context: Context, type: LPConstants.LPShareType) { heard.add(type) }
            // The room was entered with the join code model's "1", and it reports room id 1L.
            override fun roomInfoCallback(roomId: Long, roomType: Int) { heard.add(roomId) }
        }
        room.openSettings().findViewById<View>(R.id.share_social_iv).performClick()
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        // The room reports its id before the pick is passed on.
        assertEquals(listOf<Any>(1L, LPConstants.LPShareType.QQ), heard)

        sheet = room.openSettings()
        sheet.findViewById<View>(R.id.report_iv).performClick()
        assertEquals("已举报", ShadowToast.getTextOfLatestToast())
        // After unbinding, the sheet reopens with the unbind text empty.
        assertEquals("", sheet.findViewById<TextView>(R.id.unbind_phone_tv).text.toString())
    }

    @Test
    fun assistantSheetTurnsCameraAndMicOnSetsTheDefinitionAndMirrorsAll() {
        // The assistant enters by sign as user a1.
        val room = enterShow(SETTING_ROOM, "sign", com.baijiayun.livebase.models.LPUserModel("a1", "Amy", LPConstants.LPUserType.Assistant))
        val recorder = room.routerViewModel.liveRoom.recorder
        var sheet = room.openSettings()
        // The assistant gets neither the clear-screen switch nor the mirror group.
        assertEquals(View.GONE, sheet.findViewById<View>(R.id.clear_screen_switch).visibility)
        assertEquals(View.GONE, sheet.findViewById<View>(R.id.camera_mirror_group).visibility)
        // Marks the switch pressed before clicking it, as a finger would.
        fun press(id: Int) = sheet.findViewById<Switch>(id).apply { isPressed = true }.performClick()
        press(R.id.camera_switch)
        // Turning the camera on attaches video and starts publishing.
        assertTrue(recorder.isVideoAttached && recorder.isPublishing)
        press(R.id.mic_switch)
        assertTrue(recorder.isAudioAttached)
        press(R.id.camera_switch)
        assertFalse(recorder.isVideoAttached)
        // Turning the camera off keeps the mic and the publishing going.
        assertTrue(recorder.isAudioAttached && recorder.isPublishing)
        press(R.id.camera_switch)

        // with the camera on the definitions and the camera side can be picked
        room.dialog("setting")!!.dismiss()
        sheet = room.openSettings()
        val definitions = sheet.findViewById<GirdConstraintLayout>(R.id.definition_container)
        // With the camera on the definitions can be picked; the first starts selected.
        assertTrue(definitions.getChildAt(0).isSelected)
        definitions.getChildAt(2).performClick()
        // support720p allows the third definition, 720p.
        assertEquals(LPConstants.LPResolutionType._720, recorder.videoDefinition)
        // The back camera clears cameraOrientation and selects its own button.
        sheet.findViewById<View>(R.id.back_camera_button).performClick()
        assertFalse(recorder.cameraOrientation)
        assertTrue(sheet.findViewById<View>(R.id.back_camera_button).isSelected)

        // mirror all: the room mirrors everyone, and only the way back stays open
        val mirrorH = sheet.findViewById<View>(R.id.camera_mirror_h_button)
        val resetH = sheet.findViewById<View>(R.id.reset_camera_mirror_h_button)
        assertTrue(mirrorH.isEnabled && !resetH.isEnabled)
        // Mirroring all horizontally puts every user's number into the mirror set.
        mirrorH.performClick()
        idle()
        // Only the reset is open for the horizontal mirror afterwards, while the vertical mirror
        // can still be turned on.
        assertEquals(setOf("t1", "a1", "s1"), room.routerViewModel.liveRoom.speakQueueVM.horizontalMirrorModeSet)
        assertTrue(!mirrorH.isEnabled && resetH.isEnabled)
        assertTrue(sheet.findViewById<View>(R.id.camera_mirror_v_button).isEnabled)
        resetH.performClick()
        idle()
        assertTrue(room.routerViewModel.liveRoom.speakQueueVM.horizontalMirrorModeSet.isEmpty())
        assertTrue(mirrorH.isEnabled && !resetH.isEnabled)
    }

    @Test
    fun micIsRefusedWhenTheSpeakersAreFull() {
        val room = enterShow(SETTING_ROOM.replace("\"liveMaxSpeakers\":3", "\"liveMaxSpeakers\":1"), "sign",
            com.baijiayun.livebase.models.LPUserModel("a1", "Amy", LPConstants.LPUserType.Assistant))
        // With one speaker place and the teacher already on stage, the mic is refused.
        val mic = room.openSettings().findViewById<Switch>(R.id.mic_switch).apply { isPressed = true }
        mic.performClick()
        assertEquals("发言人数已满", ShadowToast.getTextOfLatestToast())
        // The switch returns to off, and no audio is attached.
        assertFalse(mic.isChecked)
        assertFalse(room.routerViewModel.liveRoom.recorder.isAudioAttached)
    }

    @Test
    fun teacherMirrorsOwnCameraKeepingTheVerticalMirrorAndStartsARedPacket() {
        val room = enterShow(SETTING_ROOM, "tc")
        val recorder = room.routerViewModel.liveRoom.recorder
        // Starts from a vertical mirror, so the horizontal toggle has to keep it.
        recorder.setLocalVideoMirrorMode(VideoMirrorMode.VERTICAL_MIRROR)
        val sheet = room.openSettings()
        val mirror = sheet.findViewById<View>(R.id.camera_mirror_iv)
        assertFalse(mirror.isSelected)
        mirror.performClick()
        // Turning the horizontal mirror on adds it to the vertical one, and turning it off again
        // leaves the vertical mirror alone.
        assertEquals(VideoMirrorMode.HORIZONTAL_VERTICAL_MIRROR, recorder.localVideoMirrorMode)
        assertTrue(mirror.isSelected)
        mirror.performClick()
        assertEquals(VideoMirrorMode.VERTICAL_MIRROR, recorder.localVideoMirrorMode)
        // the teacher plays no CDN of the mixed stream
        assertEquals(View.GONE, sheet.findViewById<View>(R.id.switch_cdn_container).visibility)

        // The red packet asks first; confirming starts one lasting RED_PACKET_SECONDS.
        sheet.findViewById<View>(R.id.red_packet_iv).performClick()
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(Dialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(LiveShowActivity.RED_PACKET_SECONDS, room.routerViewModel.actionRedPacket.value!!.duration)
    }

    @Test
    fun gridPlacesItemsByRowGravityAndSelectsOnce() {
        // Builds a grid of the given gravity whose items are labelled "0" to size-1.
        fun grid(gravity: GirdConstraintLayout.RowGravity, size: Int) = GirdConstraintLayout(RuntimeEnvironment.getApplication())
            .rowGravity(gravity).setData((0 until size).map { "$it" }).apply { build() }
        fun GirdConstraintLayout.lp(i: Int) = getChildAt(i).layoutParams as ConstraintLayout.LayoutParams
        fun GirdConstraintLayout.id(i: Int) = getChildAt(i).id
        val parent = ConstraintLayout.LayoutParams.PARENT_ID

        // Left rows hold three items. Item 0 sits at the top start and item 1 follows it. Item 3
        // starts the second row under item 0, and item 4 follows item 3.
        val left = grid(GirdConstraintLayout.RowGravity.LEFT, 5)
        assertEquals(listOf(parent, parent), listOf(left.lp(0).topToTop, left.lp(0).startToStart))
        assertEquals(left.id(0), left.lp(1).startToEnd)
        assertEquals(listOf(left.id(0), parent), listOf(left.lp(3).topToBottom, left.lp(3).startToStart))
        assertEquals(left.id(3), left.lp(4).startToEnd)

        // right: each row hangs from its last item, the last row from the item above its end
        val right = grid(GirdConstraintLayout.RowGravity.RIGHT, 5)
        // Right rows are built from the end: item 2 is at the top end, item 1 before it, and item
        // 0 before item 1.
        assertEquals(listOf(parent, parent), listOf(right.lp(2).topToTop, right.lp(2).endToEnd))
        assertEquals(listOf(right.id(2), right.id(1)), listOf(right.lp(1).endToStart, right.lp(0).endToStart))
        // The short last row hangs from item 2, the item above its end: item 4 sits under item 2
        // at its end, and item 3 before item 4.
        assertEquals(listOf(right.id(2), right.id(2)), listOf(right.lp(4).topToBottom, right.lp(4).endToEnd))
        assertEquals(right.id(4), right.lp(3).endToStart)
        // Two items make one row, with item 1 at the parent's end and item 0 before it.
        val short = grid(GirdConstraintLayout.RowGravity.RIGHT, 2)
        assertEquals(listOf(parent, short.id(1)), listOf(short.lp(1).endToEnd, short.lp(0).endToStart))
        // built again with new data, it holds and places only the new items
        short.setData(listOf("a", "b")).build()
        assertEquals(listOf("a", "b"), short.items())
        assertEquals(listOf(parent, short.id(1)), listOf(short.lp(1).endToEnd, short.lp(0).endToStart))

        // The listener hears changes only. Clicking item 1 twice reports it once, and clicking
        // item 3 moves the selection off item 1.
        val picked = mutableListOf<Int>()
        right.setItemSelectedListener { picked.add(it) }
        right.getChildAt(1).performClick()
        right.getChildAt(1).performClick()
        right.getChildAt(3).performClick()
        assertEquals(listOf(1, 3), picked)
        assertTrue(!right.getChildAt(1).isSelected && right.getChildAt(3).isSelected)
    }
}
