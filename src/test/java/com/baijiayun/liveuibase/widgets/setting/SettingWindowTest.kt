/*
 * Robolectric tests of SettingWindow. open enters a room with WebRTC type 3, two PPT docs, one
 * writing board and the hand-writing-board partner flag, then sets EE mode and attaches the
 * window. Tests move between the list page and sub-pages by clicking type rows and back, flip
 * SettingSwitch widgets, and check that the recorder, router view model, PPT view and room took
 * each setting. When the window only requests media through router LiveData, the test completes
 * the request by attaching video or audio itself.
 */
package com.baijiayun.liveuibase.widgets.setting

import android.bluetooth.BluetoothAdapter
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon
import com.baijiayun.livebase.context.LPConstants
import com.baijiayun.liveuibase.*
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.ppt.PadPPTView
import com.baijiayun.liveuibase.widgets.SettingSwitch
import com.baijiayun.liveuibase.widgets.dialog.BluetoothDeviceDialog
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingWindowTest {
    /** The EE room's window; the live-sell room's (not EE) shows the writing board. */
    private fun open(code: String, extra: String = "", ee: Boolean = true): Pair<EERoomHostActivity, View> {
        val activity = enter(code, room(""","webRTCType":3,"pptDocs":["static","anim"],
            "writingBoards":[{"name":"Board A","address":"AA"}],"partnerConfig":{"liveEnableUseHandWritingBoard":true$extra}"""))
        // EE mode is set before SettingWindow is constructed so the window reads it when building
        // its pages.
        activity.routerViewModel.setLiveEE(ee)
        val window = SettingWindow(activity, activity.supportFragmentManager)
        activity.add(window.view)
        idle()
        return activity to window.view
    }

    private fun View.checked(id: Int) = findViewById<SettingSwitch>(id).isChecked

    @Test
    fun navigatesToEachPageAndCameraAndMicReachTheRecorder() {
        val (activity, view) = open("tc")
        val recorder = activity.room.recorder
        assertEquals("教室号：7", view.text(R.id.bjy_base_setting_room_id_textview))
        view.click(R.id.bjy_base_setting_type_camera)
        assertEquals("摄像头", view.text(R.id.tv_complex_window_title))
        // Turning the camera on starts publishing and asks the router to attach local video; the
        // test attaches it so the later camera switches act on a live camera.
        view.click(R.id.bjy_base_setting_camera_open_switch)
        assertTrue(recorder.isPublishing)
        assertEquals(true, activity.routerViewModel.actionAttachLocalVideo.value)
        recorder.attachVideo()
        idle()
        view.click(R.id.bjy_base_setting_camera_quality_switch)
        assertEquals(LPConstants.LPResolutionType.HIGH, recorder.videoDefinition)
        view.click(R.id.bjy_base_setting_camera_orientation_switch)
        assertFalse(recorder.cameraOrientation)
        view.click(R.id.bjy_base_setting_camera_mirror_switch)
        assertEquals(BJYRtcCommon.VideoMirrorMode.HORIZONTAL_MIRROR, recorder.localVideoMirrorMode)
        view.click(R.id.iv_complex_window_back)
        assertEquals("设置", view.text(R.id.tv_complex_window_title))
        view.click(R.id.bjy_base_setting_type_mic)
        // The mic follows the same path: after attachAudio the switch reads checked, and a second
        // click detaches the audio and unchecks it.
        view.click(R.id.bjy_base_setting_mic_open_switch)
        assertEquals(true, activity.routerViewModel.actionAttachLocalAudio.value)
        recorder.attachAudio()
        idle()
        assertTrue(view.checked(R.id.bjy_base_setting_mic_open_switch))
        view.click(R.id.bjy_base_setting_mic_open_switch)
        assertFalse(recorder.isAudioAttached || view.checked(R.id.bjy_base_setting_mic_open_switch))
        view.click(R.id.iv_complex_window_exit)
        assertTrue(activity.settingDismissed)
    }

    @Test
    fun beautyPptAndRoomControlPagesReachTheRoom() {
        val (activity, view) = open("tc", ""","enableHideOtherStudentVideo":true""")
        val room = activity.room
        // The PPT view is attached to the room and set on the router so PPT-page switches reach
        // it.
        val ppt = PadPPTView(activity).apply { attachLiveRoom(room) }
        activity.routerViewModel.ppt = ppt
        // Video is attached first so the beauty switch has a camera to apply levels to.
        room.recorder.attachVideo()
        view.click(R.id.bjy_base_setting_type_beauty)
        // Switching beauty on sets level 0.5; switching it off zeroes whiteness and disables the
        // seekbar.
        view.click(R.id.bjy_base_setting_beauty_switch)
        assertEquals(0.5f, room.recorder.beautyLevel)
        view.click(R.id.bjy_base_setting_beauty_switch)
        assertEquals(0f, room.recorder.whitenessLevel)
        assertFalse(view.findViewById<View>(R.id.bjy_base_setting_beauty_seekbar).isEnabled)

        view.click(R.id.iv_complex_window_back)
        view.click(R.id.bjy_base_setting_type_ppt)
        view.click(R.id.bjy_base_setting_ppt_show_way_switch)
        assertEquals(LPConstants.LPPPTShowWay.SHOW_FULL_SCREEN, ppt.pptShowWay)
        view.click(R.id.bjy_base_setting_ppt_remark_switch)
        assertTrue(ppt.isRemarksEnable)
        view.click(R.id.bjy_base_setting_student_preview_switch)
        assertTrue(room.studentSwitchPPTState)
        view.click(R.id.bjy_base_setting_ppt_view_type_switch)
        assertEquals(LPConstants.PPTViewType.STATIC, ppt.targetPPTViewType)

        view.click(R.id.iv_complex_window_back)
        view.click(R.id.bjy_base_setting_type_room_control)
        // This switch acts because open passed the enableHideOtherStudentVideo partner flag.
        view.click(R.id.bjy_base_setting_hide_other_video_switch)
        assertTrue(room.isHideOtherStudentVideo)
    }

    @Test
    fun otherPageSwitchesMusicModeAndConnectsTheWritingBoard() {
        val (activity, view) = open("tc", ee = false)
        view.click(R.id.bjy_base_setting_type_other)
        view.click(R.id.bjy_base_setting_music_mode_switch)
        assertTrue(activity.room.recorder.isMusicModeOn)
        view.click(R.id.bjy_base_setting_music_mode_switch)
        // A second toggle within a second is refused with a toast, so music mode stays on.
        assertTrue("a second switch within a second is refused", activity.room.recorder.isMusicModeOn)
        assertEquals("切换音乐模式过于频繁", ShadowToast.getTextOfLatestToast())
        BluetoothAdapter.getDefaultAdapter().enable()
        view.click(R.id.bjy_base_setting_connect_tv)
        // The device dialog is searched among the child fragments of the activity's fragments;
        // single() fails unless exactly one is found.
        val dialog = activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<BluetoothDeviceDialog>().single()
        val row = dialog.requireView().findViewById<LinearLayout>(R.id.ll_bluetooth_devices).getChildAt(0) as TextView
        assertEquals("Board A", row.text)
        row.performClick()
        idle()
        // Choosing the Board A row connects the room's writing-board view model to that row's
        // address.
        assertEquals("AA", activity.room.zxybvm.connectedDevice.address)
        view.click(R.id.iv_complex_window_back)
        assertNotNull("the portrait list comes back", view.findViewById<View>(R.id.bjy_base_setting_type_other))
    }

    @Test
    fun studentsOffStageCannotTurnOnMediaAndSeeNoRoomControlInSmallGroups() {
        // A student in a NewSmallGroup room without webRTCType 3 gets no mic, room-control or
        // beauty row, a disabled camera switch and no mirror switch.
        val activity = enter("sa", room(""","roomType":"NewSmallGroup""""))
        activity.routerViewModel.setLiveEE(true)
        val view = SettingWindow(activity, activity.supportFragmentManager).view.also { activity.add(it); idle() }
        assertEquals(View.GONE, view.findViewById<View>(R.id.bjy_base_setting_type_mic).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.bjy_base_setting_type_room_control).visibility)
        assertEquals("beauty needs webrtc type 3", View.GONE, view.findViewById<View>(R.id.bjy_base_setting_type_beauty).visibility)
        view.click(R.id.bjy_base_setting_type_camera)
        assertFalse(view.findViewById<View>(R.id.bjy_base_setting_camera_open_switch).isEnabled)
        assertEquals(View.GONE, view.findViewById<View>(R.id.bjy_base_setting_camera_mirror_switch).visibility)
    }
}
