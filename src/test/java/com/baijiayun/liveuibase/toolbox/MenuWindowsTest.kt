/*
 * Tests the room's menu windows and dialogs: announcement, Q&A, document manager, CDN line picker,
 * class switch, hands-up list, discussion, floating chat and the tap-only `ClickFrameLayout`. Most
 * tests enter with `enterHost` as the teacher ("tc") or a student ("sa") with a room JSON, then
 * show a window on the host. They drive its views and check both the views and the room's view
 * models. Closing a window with `iv_complex_window_exit` is checked through the host's `dismissed`
 * list or a router view-model value. `EER` is the liveuiee package's R class, which holds the
 * window ids and strings used beside the base R.
 */
package com.baijiayun.liveuibase.toolbox

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.announcement.AnnouncementPresenter
import com.baijiayun.liveuibase.base.BaseUIConstant
import com.baijiayun.liveuibase.chat.DiscussionFragment
import com.baijiayun.liveuibase.chat.floating.FloatingChatFullScreenAdapter
import com.baijiayun.liveuibase.click
import com.baijiayun.liveuibase.handsuplist.HandsUpListFragment
import com.baijiayun.liveuibase.idle
import com.baijiayun.liveuibase.room
import com.baijiayun.liveuibase.text
import com.baijiayun.liveuibase.toolbox.questionanswer.QAInteractiveWindow
import com.baijiayun.liveuibase.widgets.dialog.CDNSwitchDialog
import com.baijiayun.liveuibase.widgets.dialog.showClassSwitchDialog
import com.baijiayun.liveuiee.menu.announcement.LiveEEAnnouncementWindow
import com.baijiayun.liveuiee.menu.pptmanage.PPTManagerWindow
import com.baijiayun.liveuiee.widget.ClickFrameLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import com.baijiayun.liveuiee.R as EER

@RunWith(RobolectricTestRunner::class)
class MenuWindowsTest {
    /**
     * True only for `VISIBLE`; `INVISIBLE` and `GONE` both count as not visible.
     */
    private fun View.visible(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    private fun View.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /**
     * Takes each child as a `TextView`, or otherwise reads the `qa_question` text inside it; a
     * child with neither fails.
     */
    private fun View.texts(id: Int) = findViewById<LinearLayout>(id).let { list ->
        (0 until list.childCount).map { (list.getChildAt(it) as? TextView ?: list.getChildAt(it).findViewById(R.id.qa_question)).text.toString() }
    }

    /**
     * Shows the announcement window, then gives it a presenter wired to the router, and idles so
     * the presenter's first load reaches the view.
     */
    private fun announcement(code: String, json: String): Pair<ToolboxHostActivity, View> {
        val activity = enterHost(code, json)
        val window = activity.show(LiveEEAnnouncementWindow(activity, activity.supportFragmentManager))
        window.setPresenter(AnnouncementPresenter(window).apply { setRouter(activity.routerViewModel) })
        idle()
        return activity to window.view
    }

    @Test
    fun noticeIsReadByStudentsAndEditedByTheTeacher() {
        // The student reads the announcement but gets no save button.
        val (_, student) = announcement("sa", room(""","announcement":"Bring books""""))
        assertEquals("Bring books", student.text(EER.id.announcement_text))
        assertFalse(student.visible(EER.id.announcement_save))

        val (teacher, window) = announcement("tc", room())
        // With no announcement in the room the teacher sees the empty-announcement string.
        assertEquals(teacher.getString(EER.string.bjy_ee_announcement_empty), window.text(EER.id.announcement_text))
        window.type(EER.id.announcement_edit, "Quiz on Friday")
        // Saving updates both the shown text and the room's announcement.
        window.click(EER.id.announcement_save)
        assertEquals("Quiz on Friday", window.text(EER.id.announcement_text))
        assertEquals("Quiz on Friday", teacher.liveRoom.announcement)
        window.click(R.id.iv_complex_window_exit)
        assertEquals(listOf("announcement"), teacher.dismissed)
    }

    @Test
    fun studentAsksAndTeacherAnswers() {
        val student = enterHost("sa", room())
        // A student's question shows as name, full-width colon and text, with no reply button on
        // the row.
        val asking = student.show(QAInteractiveWindow(student, student.supportFragmentManager, student)).view
        asking.type(R.id.qa_input, "Why?")
        asking.click(R.id.qa_send)
        assertEquals(listOf("Ann：Why?"), asking.texts(R.id.qa_list))
        assertFalse(asking.findViewById<LinearLayout>(R.id.qa_list).getChildAt(0).visible(R.id.qa_reply))

        val teacher = enterHost("tc", room())
        val window = teacher.show(QAInteractiveWindow(teacher, teacher.supportFragmentManager, teacher))
        // Handing the window the router view model marks Q&A as open, and closing it clears the
        // flag again.
        window.setViewModel(teacher.routerViewModel)
        assertTrue(teacher.routerViewModel.isQaOpen)
        // Bob's question arrives through `qaVM`; the idle delivers it to the window.
        teacher.liveRoom.qaVM.ask("s2", "How?")
        idle()
        window.view.type(R.id.qa_input, "Like this")
        // The reply button sends the typed text as the answer to that row, after which both the
        // reply and send buttons are hidden.
        window.view.findViewById<LinearLayout>(R.id.qa_list).getChildAt(0).click(R.id.qa_reply)
        val row = window.view.findViewById<LinearLayout>(R.id.qa_list).getChildAt(0)
        assertEquals(teacher.getString(R.string.bjy_base_qa_answer, "Like this"), row.text(R.id.qa_answer))
        assertFalse(row.visible(R.id.qa_reply) || window.view.visible(R.id.qa_send))
        window.view.click(R.id.iv_complex_window_exit)
        assertEquals(listOf("qa"), teacher.dismissed)
        assertFalse(teacher.routerViewModel.isQaOpen)
    }

    @Test
    fun documentsAreListedAndPickedFilesUploaded() {
        val teacher = enterHost("tc", room(""","documents":["Lesson 1.pdf"]"""))
        val window = teacher.show(PPTManagerWindow(teacher, teacher.supportFragmentManager))
        // The room's document list fills the window, and the homework upload is hidden for the
        // teacher.
        assertEquals(listOf("Lesson 1.pdf"), window.view.texts(EER.id.ppt_manager_list))
        assertFalse(window.view.visible(EER.id.ppt_manager_upload_homework))
        window.view.click(EER.id.ppt_manager_upload_image)
        val requestCode = shadowOf(teacher).nextStartedActivityForResult.requestCode
        // The room activity turns the pick's request code back into its upload type.
        assertTrue(BaseUIConstant.UploadType.containsValue(requestCode) && !BaseUIConstant.UploadType.containsValue(1))
        val picked = File(teacher.filesDir, "map.png").apply { writeText("png") }
        // The result map from upload type to file path adds the file's name to the list.
        window.onUpload(hashMapOf(BaseUIConstant.UploadType.valueOf(requestCode)!! to picked.path))
        idle()
        assertEquals(listOf("Lesson 1.pdf", "map.png"), window.view.texts(EER.id.ppt_manager_list))
        // A path to a file that does not exist ends in the upload-failed toast.
        window.onUpload(hashMapOf(BaseUIConstant.UploadType.Document to File(teacher.filesDir, "gone.pdf").path))
        assertEquals(teacher.getString(EER.string.bjy_ee_ppt_manager_upload_failed), ShadowToast.getTextOfLatestToast())
        window.view.click(R.id.iv_complex_window_exit)
        // Closing the manager sets `actionShowPPTManager` to false.
        assertEquals(false, teacher.routerViewModel.actionShowPPTManager.value)

        // A student sees and uploads homework only.
        val student = enterHost("sa", room(""","documents":["Lesson 1.pdf"]"""))
        val homework = student.show(PPTManagerWindow(student, student.supportFragmentManager))
        // The student sees the empty placeholder and the homework upload, not the room's documents
        // or the document upload.
        assertTrue(homework.view.visible(EER.id.ppt_manager_empty) && homework.view.visible(EER.id.ppt_manager_upload_homework))
        assertFalse(homework.view.visible(EER.id.ppt_manager_upload_document))
        homework.onUpload(hashMapOf(BaseUIConstant.UploadType.Homework to picked.path))
        idle()
        // An uploaded homework file is listed through the homework string, with its file name
        // filled in.
        assertEquals(listOf(student.getString(EER.string.bjy_ee_ppt_manager_homework, "map.png")), homework.view.texts(EER.id.ppt_manager_list))
    }

    @Test
    fun cdnDialogMarksTheLineInUseAndReportsThePick() {
        val activity = enterHost("sa", room())
        var picked = -1
        val dialog = CDNSwitchDialog().apply {
            setCount(3)
            setIndex(1)
            setItemClickListener(object : CDNSwitchDialog.ItemClickListener {
                override fun onItemClick(position: Int) { picked = position }
            })
        }
        dialog.show(activity.supportFragmentManager, "cdn")
        idle()
        val list = dialog.requireView().findViewById<LinearLayout>(R.id.cdn_switch_list)
        assertEquals(listOf(false, true, false), (0 until 3).map { list.getChildAt(it).isSelected })
        // Picking a row reports its position to the listener and dismisses the dialog.
        list.getChildAt(2).performClick()
        idle()
        assertEquals(2, picked)
        assertFalse(dialog.isAdded)
    }

    @Test
    fun classSwitchMovesTheClassBetweenParentRoomAndGroups() {
        val teacher = enterHost("tc", room(""","switchClass":true"""))
        // The switch flag in the room JSON enables class switching for the teacher only.
        assertTrue(teacher.liveRoom.enableSwitchClass() && !enterHost("sa", room(""","switchClass":true""")).liveRoom.enableSwitchClass())
        var switched = 0
        // The first pass asks to move to the groups, after which `isAllInParentRoom` is false; the
        // second asks to move back and sets it to true.
        repeat(2) {
            showClassSwitchDialog(teacher, teacher.routerViewModel) { switched++ }
            val dialog = ShadowAlertDialog.getLatestAlertDialog()
            val question = if (it == 0) R.string.bjy_base_class_switch_to_group else R.string.bjy_base_class_switch_to_parent
            assertEquals(teacher.getString(question), shadowOf(dialog).message.toString())
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idle()
            assertEquals(it == 1, teacher.liveRoom.isAllInParentRoom)
        }
        // The callback runs once per confirmed switch.
        assertEquals(2, switched)
    }

    @Test
    fun handsUpListAgreesAndRefusesApplies() {
        val teacher = enterHost("tc", room())
        val speakQueueVM = teacher.liveRoom.speakQueueVM
        // Ann applies before the list opens and Bob after, so the list shows both earlier and live
        // applies.
        speakQueueVM.speakApply("s1")
        val fragment = HandsUpListFragment()
        fragment.show(teacher.supportFragmentManager, "hands")
        idle()
        val view = fragment.requireView()
        // The close button stays hidden until `showCloseImageView(true)`.
        assertFalse(view.visible(R.id.hands_up_close))
        speakQueueVM.speakApply("s2")
        idle()
        val list = view.findViewById<LinearLayout>(R.id.hands_up_list)
        assertEquals(listOf("Ann", "Bob"), (0 until list.childCount).map { list.getChildAt(it).text(R.id.hands_up_name) })
        // Agreeing moves Ann to the speakers and out of the list, so the refuse then hits Bob at
        // the new first row.
        list.getChildAt(0).click(R.id.hands_up_agree)
        list.getChildAt(0).click(R.id.hands_up_refuse)
        assertEquals(listOf("s1"), speakQueueVM.activeUserList.map { it.user.number })
        // With no applies left the empty view shows.
        assertTrue(speakQueueVM.applyList.isEmpty() && view.visible(R.id.hands_up_empty))
        fragment.showCloseImageView(true)
        view.click(R.id.hands_up_close)
        assertFalse(fragment.isAdded)
    }

    @Test
    fun discussionAndFloatingChatFollowTheRoomsMessages() {
        val student = enterHost("sa", room(""","messages":[{"from":"t1","content":"hi all"},{"from":"s2","content":"hello"}]"""))
        var closed = false
        // The lambda runs when the discussion is closed.
        val fragment = DiscussionFragment { closed = true }
        student.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val view = fragment.requireView()
        view.type(R.id.discussion_input, "me too")
        // Sending adds Ann's message to the end of the discussion.
        view.click(R.id.discussion_send)
        // Only students' messages belong to the discussion group.
        assertEquals(listOf("Bob: hello", "Ann: me too"), view.texts(R.id.discussion_list))
        view.click(R.id.discussion_close)
        assertTrue(closed)

        // The adapter is attached to a `RecyclerView` before it subscribes to the room's chat.
        val adapter = FloatingChatFullScreenAdapter(student, student.liveRoom)
        RecyclerView(student).adapter = adapter
        adapter.subscribe()
        student.liveRoom.chatVM.sendMessage("later")
        idle()
        // Four rows: both room messages, including the teacher's, plus Ann's two sent messages.
        assertEquals(4, adapter.itemCount)
        adapter.unSubscribe()
        student.liveRoom.chatVM.sendMessage("unseen")
        idle()
        // After `unSubscribe` new messages no longer reach the adapter.
        assertEquals(4, adapter.itemCount)
    }

    @Test
    fun clickFrameLayoutReportsTapsNotDrags() {
        val layout = ClickFrameLayout(enterHost("sa", room()))
        var taps = 0
        layout.setClickListener(object : ClickFrameLayout.ClickListener {
            override fun onClick(ev: MotionEvent) { taps++ }
        })
        // Sends one touch at x and a fixed y of 10, with the current uptime as event time.
        fun touch(action: Int, x: Float) = layout.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 10f, 0))
        touch(MotionEvent.ACTION_DOWN, 10f)
        // A down-up pair that moves 1 px counts as a tap.
        touch(MotionEvent.ACTION_UP, 11f)
        touch(MotionEvent.ACTION_DOWN, 10f)
        // A down-up pair that moves 290 px is a drag and is not reported.
        touch(MotionEvent.ACTION_UP, 300f)
        assertEquals(1, taps)
    }
}
