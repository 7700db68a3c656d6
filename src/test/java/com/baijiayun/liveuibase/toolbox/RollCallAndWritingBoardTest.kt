/*
 * Robolectric tests that drive the admin roll-call window and the writing-board icon wrapper
 * through their real views, inside an entered room. Each test enters the room by join code. It
 * subscribes to toolbox view-model observables before acting, then clicks widgets and checks
 * texts, drawable ids, toasts and room state. The writing-board test routes RxJava's computation
 * scheduler to a TestScheduler so that a one-second wait only passes when the clock is advanced.
 */
package com.baijiayun.liveuibase.toolbox

import android.Manifest.permission.*
import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.baijiayun.livebase.context.LPConstants.ZXYBConnectStatus
import com.baijiayun.liveuibase.*
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.toolbox.rollcall.AdminRollCallWindow
import com.baijiayun.liveuibase.toolbox.rollcall.RollCallStatus
import com.baijiayun.liveuibase.toolbox.zxyb.WritingBoardWrapper
import com.baijiayun.liveuibase.utils.rollCallStatus
import com.baijiayun.liveuibase.widgets.dialog.BluetoothDeviceDialog
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class RollCallAndWritingBoardTest {
    /**
     * RxJavaPlugins hooks are process-wide, so this runs after every test to clear the
     * computation-scheduler handler one test installs, keeping it from leaking into later tests.
     */
    @After
    fun resetClock() = RxJavaPlugins.reset()

    @Test
    fun theAdminStartsARollCallAndSeesWhoAnswered() {
        val activity = enter("tc")
        val toolBox = activity.room.toolBoxVM
        // Both streams are subscribed with test() before any click, so the start and result
        // emissions are captured as they happen.
        val started = toolBox.observableOfRollCallStart.test()
        val results = toolBox.observableOfRollCallResult.test()
        // rollCallStatus is a shared top-level value; resetting it to None makes the window start
        // idle whatever an earlier test left behind.
        rollCallStatus = RollCallStatus.None
        val window = AdminRollCallWindow(activity)
        val view = window.view.also { activity.add(it) }
        window.init()
        view.click(R.id.tv_30s)
        assertEquals("点名时长 30 秒", view.text(R.id.tv_roll_call_time))
        view.click(R.id.tv_confirm)
        // assertValue passes only if exactly one start was emitted, and it must carry the 30
        // seconds chosen above.
        started.assertValue(30)

        // The window's state is set by hand here, not from the start stream; the countdown tip
        // echoes the 30 passed in.
        window.showRollCallState(RollCallStatus.Going, 30)
        assertEquals("30 秒后公布点名结果", view.text(R.id.tv_countdown_tip))
        toolBox.answerRollCall("s1")
        toolBox.endRollCall()
        // single() fails unless ending the roll call produced exactly one result model, which is
        // then handed to the window.
        window.setRollCallResultModel(results.values().single())
        window.showRollCallState(RollCallStatus.End)
        // Flushes posted main-looper work so the counts and user rows are drawn before they are
        // read.
        idle()
        // Only s1 answered, so one student counts as answered and the other as not.
        assertEquals("已答到 1 人", view.text(R.id.tv_roll_call_ack_count))
        assertEquals("未答到 1 人", view.text(R.id.tv_roll_call_nack_count))
        // The user list is looked up under the parent of the restart button, where both answered
        // and unanswered rows live.
        val lists = (view.findViewById<View>(R.id.tv_roll_call).parent as View).findViewById<LinearLayout>(R.id.ll_user_container)
        // Reads the first TextView of each visible row only, so rows hidden by the current tab are
        // ignored.
        fun shown() = (0 until lists.childCount).map { lists.getChildAt(it) }.filter { it.visibility == View.VISIBLE }
            .map { ((it as LinearLayout).getChildAt(0) as TextView).text.toString() }
        // The unanswered list shows by default (Bob); tapping the answered count switches to Ann,
        // who answered as s1.
        assertEquals(listOf("Bob"), shown())
        view.click(R.id.tv_roll_call_ack_count)
        assertEquals(listOf("Ann"), shown())
        // Restarting from the result page puts the shared status back to Start.
        view.click(R.id.tv_roll_call)
        assertEquals(RollCallStatus.Start, rollCallStatus)
        view.click(R.id.iv_close)
        assertEquals(true, activity.rollCallDismissed)
    }

    @Test
    fun theWritingBoardIconConnectsListsAndDisconnects() {
        // The room's extra JSON lists two writing boards, which the device list later shows in
        // this order.
        val activity = enter("sa", room(""","writingBoards":[{"name":"Board A","address":"AA"},{"name":"Board B","address":"BB"}]"""))
        val zxybvm = activity.room.zxybvm
        val icon = ImageView(activity)
        // Reads the resource id the icon's current drawable was created from, so icon states
        // compare as ids.
        fun image() = shadowOf(icon.drawable).createdFromResId
        val wrapper = WritingBoardWrapper(activity, activity.room, icon)
        icon.performClick()
        // Until config is assigned the wrapper sets no click listener, so the click above does
        // nothing.
        assertFalse("no icon before a whole config", icon.hasOnClickListeners())
        wrapper.config = WritingBoardWrapper.Config().apply {
            bleConnectResId = R.drawable.bjy_base_vector_beauty_on
            bleDisconnectResId = R.drawable.bjy_base_vector_beauty_off
            bleSleepResId = R.drawable.bjy_ic_so_sorry
            usbConnectResId = R.drawable.bjy_base_vector_whiteness_on
            usbDisconnectResId = R.drawable.bjy_base_vector_whiteness_off
            usbSleepResId = R.drawable.bjy_ic_so_sorry
        }
        // Assigning config draws the icon right away, showing the Bluetooth-disconnected image
        // because nothing is connected.
        assertEquals(R.drawable.bjy_base_vector_beauty_off, image())

        icon.performClick()
        idle()
        // With permissions refused, a click shows an alert dialog instead of scanning.
        assertTrue("refused permissions give a tip", ShadowAlertDialog.getLatestAlertDialog().isShowing)
        shadowOf(activity.application).grantPermissions(ACCESS_FINE_LOCATION, BLUETOOTH_ADMIN, BLUETOOTH_CONNECT, BLUETOOTH_SCAN)
        // The scheduler is installed before the click so the scan's timed step waits until the
        // clock moves one second.
        val clock = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        icon.performClick()
        clock.advanceTimeBy(1, TimeUnit.SECONDS)
        idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("BluetoothDeviceDialog") as BluetoothDeviceDialog
        val list = dialog.requireView().findViewById<LinearLayout>(R.id.ll_bluetooth_devices)
        assertEquals(listOf("Board A", "Board B"), (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() })
        // Picking the second row connects Board B: the icon switches to the Bluetooth-connected
        // image, a success toast shows, and Board B heads the recent-device list.
        list.getChildAt(1).performClick()
        idle()
        assertEquals(R.drawable.bjy_base_vector_beauty_on, image())
        assertEquals("手写板连接成功", ShadowToast.getTextOfLatestToast())
        assertEquals("Board B", zxybvm.recentBleDevices[0].name)

        // Clicking while connected asks for confirmation; its positive button disconnects, and the
        // icon goes back to the disconnected image.
        icon.performClick()
        idle()
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(ZXYBConnectStatus.CONNECT_STATUS_DISCONNECTED, zxybvm.connectStatus)
        assertEquals(R.drawable.bjy_base_vector_beauty_off, image())
    }
}
