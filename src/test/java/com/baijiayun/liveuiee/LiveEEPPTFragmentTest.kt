/*
 * Drives the PPT area of an EE room through the EERoom fixture: each test enters a room from a
 * JSON room file, adds a fragment that holds the PPT, then fires room events (drawing auth, H5
 * auth, presenter menu picks) and checks the PPT view, its pen menu and the router's LiveData.
 * Helpers send synthetic MotionEvents to the PPT, find the list inside the latest dialog and pick
 * or confirm in it. Every step that posts work is followed by idle(), so queued main-looper tasks
 * run before the asserts read state.
 */
package com.baijiayun.liveuiee

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import com.baijiayun.livebase.context.LPConstants
import com.baijiayun.livecore.ppt.whiteboard.shape.TextShape
import com.baijiayun.liveuibase.R as BaseR
import com.baijiayun.liveuibase.speaklist.SwitchableStatus
import com.baijiayun.liveuiee.databinding.BjyEeFragmentPptBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LiveEEPPTFragmentTest {

    /**
     * Room file with teacher t1 and student s2, neither on stage; the first two tests enter as s2,
     * so the pen menu starts hidden until the teacher grants something.
     */
    private val file = """{"users":[${user("t1", "Tina", "Teacher")},${user("s2", "Bob")}]}"""

    /**
     * The PPT view set on the router at launch success; tests compare it by identity with the
     * children of the layout.
     */
    private fun EERoom.ppt() = router.ppt

    /**
     * Binds to the parent of ppt_container in the live view tree, so the fragment must already be
     * added, and each call reads the views the fragment actually shows.
     */
    private fun EERoom.binding() = BjyEeFragmentPptBinding.bind(activity.findViewById<View>(R.id.ppt_container).parent as View)

    /**
     * Down time and event time are both now, with meta state 0; the event goes straight to the
     * view, with no hit testing in its parents.
     */
    private fun touch(view: View, action: Int, x: Float = 50f, y: Float = 40f) {
        val now = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0))
    }

    /** Picks the option of the last dialog's list that reads text. */
    private fun choose(text: String) {
        // The search runs depth first through the decor view, so the list is found whatever
        // wrapper the dialog layout uses; the !! fails the test when the latest dialog holds no
        // list.
        val list = findList(ShadowDialog.getLatestDialog().window!!.decorView as ViewGroup)!!
        val items = (0 until list.adapter.count).map { list.adapter.getItem(it).toString() }
        // indexOf gives -1 for a missing label, and the assert below turns that into a message
        // that lists the labels actually offered.
        val index = items.indexOf(text)
        assertTrue("$text in $items", index >= 0)
        list.performItemClick(null, index, 0)
        idle()
    }

    /**
     * Presses the positive button of the latest dialog; the cast fails if that dialog is not a
     * platform AlertDialog.
     */
    private fun confirm() {
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    /**
     * Returns the first ListView in child order, searching each nested group fully before its next
     * sibling, or null when there is none.
     */
    private fun findList(group: ViewGroup): ListView? = (0 until group.childCount).map { group.getChildAt(it) }
        .firstNotNullOfOrNull { it as? ListView ?: (it as? ViewGroup)?.let(::findList) }

    /**
     * The drawing auth shows the pen menu, the text and laser tools draw on the PPT, and a tap on
     * the PPT either posts the page switcher or, once the PPT is small, opens a menu that moves
     * it.
     */
    @Test
    fun studentDrawsWithTheAuthTapsPagesAndSwitchesThePPT() {
        val room = EERoom(file, "s2")
        room.add(LiveEEInteractiveFragment.newInstance())
        val ppt = room.ppt()
        val binding = room.binding()
        assertSame(ppt, binding.pptContainer.getChildAt(0))
        assertEquals(View.GONE, binding.llPenMenu.visibility)

        // A grant to s2 reaches s2 itself here, so it brings both the toast and the pen menu.
        room.room.requestStudentDrawingAuth("s2", true)
        idle()
        assertEquals("老师授权你使用画笔", ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, binding.llPenMenu.visibility)

        // Text: a touch on the page opens the text box; done draws the text.
        binding.ciWord.performClick()
        // The text tool puts the PPT into ShapeMode, where a down touch opens a text box as the
        // first child of textEditViewGroup.
        assertEquals(LPConstants.PPTEditMode.ShapeMode, ppt.pptEditMode)
        touch(ppt, MotionEvent.ACTION_DOWN)
        val box = ppt.textEditViewGroup.getChildAt(0) as ViewGroup
        (box.getChildAt(0) as EditText).setText("hi")
        box.findViewById<View>(BaseR.id.bjy_base_text_edit_done).performClick()
        // single() fails unless exactly one shape exists, so the done click must add this one
        // TextShape and close the box.
        assertEquals("hi", (ppt.shapes.single() as TextShape).text)
        assertEquals(0, ppt.textEditViewGroup.childCount)

        // Laser: the dot follows the touch and goes on touch up.
        binding.ciLaser.performClick()
        assertTrue(ppt.isEnableDrawLaser())
        // The laser layer is the PPT's second child: a move adds one dot and an up removes it.
        val laser = ppt.getChildAt(1) as ViewGroup
        touch(ppt, MotionEvent.ACTION_MOVE, 30f, 60f)
        assertEquals(1, laser.childCount)
        touch(ppt, MotionEvent.ACTION_UP)
        assertEquals(0, laser.childCount)

        // A page tap at max screen ends drawing and opens the page switcher.
        ppt.performClick()
        idle()
        // The tap posts a bundle to actionShowQuickSwitchPPT; with this room file its maxIndex is
        // 0, and drawing is reset to Normal with the laser unchecked.
        assertEquals(0, room.router.actionShowQuickSwitchPPT.value!!.getInt("maxIndex"))
        assertEquals(LPConstants.PPTEditMode.Normal, ppt.pptEditMode)
        assertFalse(binding.ciLaser.isChecked)

        // A small PPT offers full screen and max screen.
        ppt.switchToMainScreen()
        assertSame(ppt, room.mainSlot.getChildAt(0))
        ppt.performClick()
        choose("全屏")
        assertTrue(ppt.isInFullScreen)
        // In full screen the PPT is the last child of pptContainer, drawn above the others.
        assertSame(ppt, binding.pptContainer.getChildAt(binding.pptContainer.childCount - 1))
        // The PPT leaves full screen and is put back in the main slot, so the next tap offers the
        // same menu again.
        ppt.switchToFullScreen(false)
        ppt.switchToMainScreen()
        ppt.performClick()
        choose("最大化")
        assertEquals(SwitchableStatus.MaxScreen, ppt.switchableStatus)
        // At max screen the PPT goes back in as the first child of pptContainer.
        assertSame(ppt, binding.pptContainer.getChildAt(0))
    }

    /**
     * H5 auth shows the auth toggle, which switches the PPT into PPTTouchMode; a click during a
     * broadcast is refused, and losing the auth resets the toggle, the mode and the pen menu.
     */
    @Test
    fun studentH5AuthTogglesTouchModeExceptDuringBroadcast() {
        val room = EERoom(file, "s2")
        room.add(LiveEEPPTFragment.newInstance())
        val auth = room.binding().ivPPTAuth
        assertEquals(View.GONE, auth.visibility)
        // No toast exists before the grant, so the next toast check can only see the grant.
        assertEquals(null, ShadowToast.getTextOfLatestToast())
        room.room.requestH5PPTAuth(true)
        idle()
        assertEquals("老师授权你操作课件", ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, room.binding().llPenMenu.visibility)
        auth.performClick()
        assertTrue(auth.isChecked)
        assertEquals(LPConstants.PPTEditMode.PPTTouchMode, room.ppt().pptEditMode)
        // With broadcastStatus true, the click only shows a toast, and the toggle keeps its
        // checked state.
        room.router.broadcastStatus.value = true
        auth.performClick()
        assertEquals("转播中，不能操作", ShadowToast.getTextOfLatestToast())
        assertTrue(auth.isChecked)
        // Losing the auth unchecks and hides the toggle, puts the PPT back in Normal mode and
        // hides the pen menu.
        room.room.requestH5PPTAuth(false)
        idle()
        assertFalse(auth.isChecked)
        assertEquals(View.GONE, auth.visibility)
        assertEquals(LPConstants.PPTEditMode.Normal, room.ppt().pptEditMode)
        assertEquals(View.GONE, room.binding().llPenMenu.visibility)
    }

    /**
     * Room file with syncPPTVideo and classStarted, entered as the teacher, who sees the pen menu
     * at once.
     */
    @Test
    fun teacherGivesAndTakesH5AuthAndSyncsTheSwitch() {
        val room = EERoom("""{"syncPPTVideo":true,"classStarted":true,"users":[${user("t1", "Tina", "Teacher")}]}""", "t1")
        room.add(LiveEEPPTFragment.newInstance())
        val ppt = room.ppt()
        assertEquals(View.VISIBLE, room.binding().llPenMenu.visibility)
        ppt.switchToMainScreen()
        ppt.performClick()
        choose("授权学生操作课件")
        assertTrue(room.room.hasH5PPTAuth())
        ppt.performClick()
        // Taking the H5 auth back needs a confirm dialog, while granting it did not.
        choose("取消学生操作课件")
        confirm()
        assertFalse(room.room.hasH5PPTAuth())

        // The subscription is made before the pick so it records the emission; assertValue needs
        // exactly one value, false, sent once the max screen move is confirmed.
        val switches = room.room.observableOfPPTVideoSwitch.test()
        ppt.performClick()
        choose("最大化")
        confirm()
        switches.assertValue(false)
        assertEquals(SwitchableStatus.MaxScreen, ppt.switchableStatus)
    }
}
