package com.baijiayun.liveuibase.widgets.setting

import android.bluetooth.BluetoothAdapter
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon
import com.baijiayun.livebase.context.LPConstants
import com.baijiayun.liveuibase.EERoomHostActivity
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.click
import com.baijiayun.liveuibase.enter
import com.baijiayun.liveuibase.idle
import com.baijiayun.liveuibase.ppt.PadPPTView
import com.baijiayun.liveuibase.room
import com.baijiayun.liveuibase.text
import com.baijiayun.liveuibase.widgets.SettingSwitch
import com.baijiayun.liveuibase.widgets.dialog.BluetoothDeviceDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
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
        activity.routerViewModel.setLiveEE(ee)
        val window = SettingWindow(activity, activity.supportFragmentManager)
        activity.add(window.view)
        idle()
        return activity to window.view
    }

    private fun View.switch(id: Int) = findViewById<SettingSwitch>(id)

    @Test
    fun navigatesToEachPageAndCameraAndMicReachTheRecorder() {
        val (activity, view) = open("tc")
        val recorder = activity.routerViewModel.liveRoom.recorder
        assertEquals("教室号：7", view.text(R.id.bjy_base_setting_room_id_textview))
        view.click(R.id.bjy_base_setting_type_camera)
        assertEquals("摄像头", view.text(R.id.tv_complex_window_title))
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
        view.click(R.id.bjy_base_setting_mic_open_switch)
        assertEquals(true, activity.routerViewModel.actionAttachLocalAudio.value)
        recorder.attachAudio()
        idle()
        assertTrue(view.switch(R.id.bjy_base_setting_mic_open_switch).isChecked)
        view.click(R.id.bjy_base_setting_mic_open_switch)
        assertFalse(recorder.isAudioAttached)
        assertFalse(view.switch(R.id.bjy_base_setting_mic_open_switch).isChecked)
        view.click(R.id.iv_complex_window_exit)
        assertTrue(activity.settingDismissed)
    }

    @Test
    fun beautyOtherPptAndRoomControlPagesReachTheRoom() {
        val (activity, view) = open("tc", ""","enableHideOtherStudentVideo":true""")
        val room = activity.routerViewModel.liveRoom
        activity.routerViewModel.ppt = PadPPTView(activity).apply { attachLiveRoom(room) }
        room.recorder.attachVideo()
        view.click(R.id.bjy_base_setting_type_beauty)
        view.click(R.id.bjy_base_setting_beauty_switch)
        assertEquals(0.5f, room.recorder.beautyLevel)
        assertTrue(view.findViewById<View>(R.id.bjy_base_setting_beauty_seekbar).isEnabled)
        view.click(R.id.bjy_base_setting_beauty_switch)
        assertEquals(0f, room.recorder.whitenessLevel)

        view.click(R.id.iv_complex_window_back)
        view.click(R.id.bjy_base_setting_type_ppt)
        view.click(R.id.bjy_base_setting_ppt_show_way_switch)
        assertEquals(LPConstants.LPPPTShowWay.SHOW_FULL_SCREEN, activity.routerViewModel.ppt.pptShowWay)
        view.click(R.id.bjy_base_setting_ppt_remark_switch)
        assertTrue(activity.routerViewModel.ppt.isRemarksEnable)
        view.click(R.id.bjy_base_setting_student_preview_switch)
        assertTrue(room.studentSwitchPPTState)
        idle(1000)
        view.click(R.id.bjy_base_setting_ppt_view_type_switch)
        assertEquals(LPConstants.PPTViewType.STATIC, activity.routerViewModel.ppt.targetPPTViewType)

        view.click(R.id.iv_complex_window_back)
        view.click(R.id.bjy_base_setting_type_room_control)
        view.click(R.id.bjy_base_setting_hide_other_video_switch)
        assertTrue(room.isHideOtherStudentVideo)
    }

    @Test
    fun otherPageSwitchesMusicModeAndConnectsTheWritingBoard() {
        val (activity, view) = open("tc", ee = false)
        val room = activity.routerViewModel.liveRoom
        view.click(R.id.bjy_base_setting_type_other)
        view.click(R.id.bjy_base_setting_music_mode_switch)
        assertTrue(room.recorder.isMusicModeOn)
        view.click(R.id.bjy_base_setting_music_mode_switch)
        assertTrue("a second switch within a second is refused", room.recorder.isMusicModeOn)
        assertEquals("切换音乐模式过于频繁", ShadowToast.getTextOfLatestToast())
        BluetoothAdapter.getDefaultAdapter().enable()
        view.click(R.id.bjy_base_setting_connect_tv)
        val dialog = activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<BluetoothDeviceDialog>().single()
        val row = dialog.requireView().findViewById<LinearLayout>(R.id.ll_bluetooth_devices).getChildAt(0) as TextView
        assertEquals("Board A", row.text)
        row.performClick()
        idle()
        assertEquals("AA", room.zxybvm.connectedDevice.address)
    }
}
