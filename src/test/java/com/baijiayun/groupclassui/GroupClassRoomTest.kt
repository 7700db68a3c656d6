/*
 * Robolectric tests that drive the group class screens from a plain host activity. Every test
 * first writes a room description into the app's files dir with writeRoom and then enters through
 * InteractiveClassUI. Each test opens the started activity, clicks views and checks the room's
 * view models and visible text. Each step is followed by idle(1) before its result is checked. The
 * helpers below share that host and look rows up only among the views the RecyclerView has laid
 * out.
 */
package com.baijiayun.groupclassui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import com.baijiayun.groupclassui.chat.GroupMessageSendFragment
import com.baijiayun.groupclassui.dialog.ActiveUserFullAndReplaceDialog
import com.baijiayun.groupclassui.user.ReplaceUserWithStatus
import com.baijiayun.groupclassui.window.toolbox.smallblackboard.SbbStudentAdapter
import com.baijiayun.livebase.context.LPConstants
import com.baijiayun.livebase.models.LPJoinCodeEnterRoomModel
import com.baijiayun.livebase.models.LPSignEnterRoomModel
import com.baijiayun.livebase.models.LPUserModel
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.viewmodels.OnlineUserVM
import com.baijiayun.uniplugin.videoplayer.idle
import com.baijiayun.uniplugin.videoplayer.open
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import java.util.concurrent.TimeUnit
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class GroupClassRoomTest {
    /**
     * A single AppCompatActivity, built and taken through setup by Robolectric, launches every
     * room. shadowOf(host).nextStartedActivity then returns the intent it started most recently.
     */
    private val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /** A teacher (code t100), two students on a stage of one seat, one of them raising a hand. */
    private fun writeRoom(context: Context, students: Int = 3, maxActiveUsers: Int = 1) {
        // With the default students = 3 this gives s1 (Stu1) on stage, s2 (Stu2) with a raised
        // hand and s3 (Stu3) with neither. Every student has video and audio on.
        val users = (1..students).joinToString(",") {
            """{"number":"s$it","name":"Stu$it","type":"Student","onStage":${it == 1},"videoOn":true,"audioOn":true,"handsUp":${it == 2}}"""
        }
        // The teacher t1 is on stage and is the only user with a code, t100. maxActiveUsers sets
        // the stage size the tests fill. The quick replies and the emoji list feed the chat test.
        File(context.filesDir, LiveRoom.ROOM_FILE).writeText("""{"title":"Group 1","maxActiveUsers":$maxActiveUsers,
            "users":[{"number":"t1","name":"Ms Li","type":"Teacher","code":"t100","onStage":true},$users],
            "quickReplies":["ok","wait"],"emoji":["[smile]"]}""")
    }

    /**
     * Builds a join-code model for room "100". The tests expect t100 to enter as the teacher and
     * s3 as Stu3.
     */
    private fun enter(code: String = "t100"): InteractiveClassActivity {
        InteractiveClassUI.enterRoom(host, LPJoinCodeEnterRoomModel("100", code))
        // open gets the intent the host just started. The cast holds only when the room started,
        // which is why the refused case below leaves it out.
        val room = open(shadowOf(host).nextStartedActivity) as InteractiveClassActivity
        idle(1)
        return room
    }

    private fun click(room: InteractiveClassActivity, id: Int) {
        room.findViewById<View>(id).performClick()
        idle(1)
    }

    /**
     * The user list is expected as the first child of online_user_container.
     */
    private fun userList(room: InteractiveClassActivity) = room.findViewById<ViewGroup>(R.id.online_user_container).getChildAt(0) as RecyclerView

    /**
     * Covers only the rows the RecyclerView has laid out, not every adapter item. This is why the
     * paging and loading checks use adapter itemCount instead.
     */
    private fun rows(recycler: RecyclerView) = (0 until recycler.childCount).map { recycler.getChildAt(it) }

    @Test
    fun entersByCodeAndBySignAndRefusesAnEmptyCode() {
        writeRoom(host)
        val teacher = enter()
        assertEquals("Group 1", teacher.findViewById<TextView>(R.id.group_room_title_tv).text)
        assertEquals("Ms Li", teacher.liveRoom.currentUser.name)
        // The join-code room id "100" is read back as the number 100.
        assertEquals(100L, teacher.liveRoom.roomInfo.roomId)
        // s9 matches no user in the file, yet the code itself is expected back as the current
        // user's name.
        assertEquals("s9", enter("s9").liveRoom.currentUser.name)

        InteractiveClassUI.enterRoom(host, LPSignEnterRoomModel(7, LPUserModel("s2", "Stu2", LPConstants.LPUserType.Student), "sig"))
        val signed = open(shadowOf(host).nextStartedActivity) as InteractiveClassActivity
        idle(1)
        assertEquals(7L, signed.liveRoom.roomInfo.roomId)
        // s2 has handsUp in writeRoom, so entering as s2 should put that same currentUser object
        // in the speak queue's apply list; === compares identity.
        assertTrue(signed.liveRoom.speakQueueVM.applyList.any { it.user === signed.liveRoom.currentUser })

        InteractiveClassUI.enterRoom(host, LPJoinCodeEnterRoomModel("100", ""))
        val refused = open(shadowOf(host).nextStartedActivity)
        idle(1)
        // An empty code still starts an activity, which is expected to finish itself and show this
        // toast.
        assertTrue(refused.isFinishing)
        assertEquals("join code is empty", ShadowToast.getTextOfLatestToast())
    }

    private fun pauseAndResume(room: InteractiveClassActivity, fragment: Fragment) {
        // Lowering the max lifecycle to STARTED pauses the resumed fragment, and raising it again
        // resumes it. commitNow applies each step before returning, so the asserts run after both
        // onPause and onResume.
        room.supportFragmentManager.beginTransaction().setMaxLifecycle(fragment, Lifecycle.State.STARTED).commitNow()
        room.supportFragmentManager.beginTransaction().setMaxLifecycle(fragment, Lifecycle.State.RESUMED).commitNow()
    }

    @Test
    fun chatSendsTextAndQuickRepliesKeepTheirCounts() {
        writeRoom(host)
        val room = enter("s3")
        click(room, R.id.group_chat_btn)
        var send = room.supportFragmentManager.findFragmentByTag("send") as GroupMessageSendFragment
        val chips = send.requireView().findViewById<LinearLayout>(R.id.bjy_group_dialog_quick_reply_container)
        // This first open is compared as a set, checking contents only. Order is checked after a
        // reply has been used.
        assertEquals(setOf("ok", "wait"), (0 until chips.childCount).map { (chips.getChildAt(it) as TextView).text.toString() }.toSet())
        (0 until chips.childCount).map { chips.getChildAt(it) as TextView }.first { it.text == "wait" }.performClick()
        idle(1)
        send.requireView().findViewById<View>(R.id.bjy_group_text_send_iv).performClick()
        idle(1)
        // The reply chosen from the chips is what the send icon sends. The chat text shows it as
        // the sender's name, a colon and the content, followed by a newline.
        assertEquals("wait", room.liveRoom.chatVM.messageList.last().content)
        assertEquals("Stu3: wait\n", room.findViewById<TextView>(R.id.group_chat_tv).text.toString())

        // The used reply comes first the next time, from the counts kept on close.
        click(room, R.id.group_chat_btn)
        send = room.supportFragmentManager.findFragmentByTag("send") as GroupMessageSendFragment
        val again = send.requireView().findViewById<LinearLayout>(R.id.bjy_group_dialog_quick_reply_container)
        assertEquals("wait", (again.getChildAt(0) as TextView).text)
        send.requireView().findViewById<EditText>(R.id.bjy_group_chat_editText).setText("draft")
        // Dismissing with text typed keeps it, so the next open of the send fragment shows "draft"
        // again.
        send.dismiss()
        idle(1)
        click(room, R.id.group_chat_btn)
        send = room.supportFragmentManager.findFragmentByTag("send") as GroupMessageSendFragment
        assertEquals("draft", send.requireView().findViewById<EditText>(R.id.bjy_group_chat_editText).text.toString())

        // A pause keeps what is typed, and no message once sent from the keyboard.
        val edit = send.requireView().findViewById<EditText>(R.id.bjy_group_chat_editText)
        edit.setText("typed")
        pauseAndResume(room, send)
        assertEquals("typed", edit.text.toString())
        // IME_ACTION_SEND from the keyboard sends "typed" and empties the field, and the next
        // pause and resume leave the field empty.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND)
        pauseAndResume(room, send)
        assertEquals("", edit.text.toString())
        assertEquals("typed", room.liveRoom.chatVM.messageList.last().content)

        // An emoji from the room's list, and a picture from the system's picker.
        send.requireView().findViewById<View>(R.id.bjy_group_dialog_message_emoji).performClick()
        idle(1)
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        idle(1)
        assertEquals("[smile]", room.liveRoom.chatVM.messageList.last().content)
        click(room, R.id.group_chat_btn)
        send = room.supportFragmentManager.findFragmentByTag("send") as GroupMessageSendFragment
        send.requireView().findViewById<EditText>(R.id.bjy_group_chat_editText).setText("")
        // With an empty field, the send icon starts an activity for a result instead of sending
        // text. Returning RESULT_OK with a content Uri should send an Image message whose content
        // is that Uri.
        send.requireView().findViewById<View>(R.id.bjy_group_text_send_iv).performClick()
        val pick = shadowOf(room).nextStartedActivityForResult
        shadowOf(room).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://pics/1")))
        idle(1)
        assertEquals(LPConstants.MessageType.Image, room.liveRoom.chatVM.messageList.last().messageType)
        assertEquals("content://pics/1", room.liveRoom.chatVM.messageList.last().content)
    }

    @Test
    fun aSpeakApplyOnAFullStageReplacesTheChosenUser() {
        writeRoom(host)
        val room = enter()
        // The default stage of one seat is already taken by Stu1 while Stu2 raises a hand.
        // Entering as the teacher should therefore open this dialog under the tag "replace"
        // straight away.
        val dialog = room.supportFragmentManager.findFragmentByTag("replace") as ActiveUserFullAndReplaceDialog
        val recycler = dialog.requireView().findViewById<RecyclerView>(R.id.replace_recycler)
        assertEquals(listOf("Stu1"), rows(recycler).map { it.findViewById<TextView>(R.id.replace_user_name_tv).text.toString() })
        // Confirming before any row is chosen leaves the stage as it was.
        dialog.requireView().findViewById<View>(R.id.replace_positive_tv).performClick()
        assertEquals(listOf("Ms Li", "Stu1"), room.liveRoom.onlineUserVM.activeUserList.map { it.name })
        // Choosing Stu1's row and confirming swaps Stu1 for the applicant Stu2. It also clears the
        // apply list and closes the dialog.
        rows(recycler)[0].performClick()
        dialog.requireView().findViewById<View>(R.id.replace_positive_tv).performClick()
        idle(1)
        assertEquals(listOf("Ms Li", "Stu2"), room.liveRoom.onlineUserVM.activeUserList.map { it.name })
        assertTrue(room.liveRoom.speakQueueVM.applyList.isEmpty())
        assertNull(room.supportFragmentManager.findFragmentByTag("replace"))
    }

    @Test
    fun aSeatFreedOnAFullStageShowsAsAVacancy() {
        writeRoom(host)
        val room = enter()
        val dialog = room.supportFragmentManager.findFragmentByTag("replace") as ActiveUserFullAndReplaceDialog
        // closeOtherSpeak takes s1 off the stage while the dialog is open. The dialog's only row
        // should then turn into the vacancy label.
        room.liveRoom.speakQueueVM.closeOtherSpeak("s1")
        idle(1)
        val recycler = dialog.requireView().findViewById<RecyclerView>(R.id.replace_recycler)
        assertEquals(listOf("空位"), rows(recycler).map { it.findViewById<TextView>(R.id.replace_user_name_tv).text.toString() })
        rows(recycler)[0].performClick()
        // Picking the vacancy and confirming puts Stu2 on stage without taking anyone off, and the
        // teacher stays first.
        dialog.requireView().findViewById<View>(R.id.replace_positive_tv).performClick()
        assertEquals(listOf("Ms Li", "Stu2"), room.liveRoom.onlineUserVM.activeUserList.map { it.name })
    }

    @Test
    fun theReplaceDialogTellsWhenTheApplicantLeaves() {
        writeRoom(host)
        val room = enter()
        (room.supportFragmentManager.findFragmentByTag("replace") as ActiveUserFullAndReplaceDialog).dismiss()
        // The service hands the applicant over as a model of its own.
        val applicant = LPUserModel("s2", "Stu2", LPConstants.LPUserType.Student)
        // The dialog is shown by hand with a separate LPUserModel. The applicant and the room's
        // Stu2 are then different objects that share the number s2.
        ActiveUserFullAndReplaceDialog(room, ReplaceUserWithStatus(applicant, true, false)).show(room.supportFragmentManager, "replace")
        idle(1)
        val dialog = room.supportFragmentManager.findFragmentByTag("replace") as ActiveUserFullAndReplaceDialog
        // The TestScheduler replaces the computation scheduler, so the countdown moves only when
        // clock is advanced. It is installed before userOut starts the countdown. reset in finally
        // gives later tests the normal schedulers back.
        val clock = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        try {
            // Another user leaving should leave the dialog unchanged, with its confirm button
            // still shown.
            room.liveRoom.onlineUserVM.userOut("s3")
            idle(1)
            assertEquals(View.VISIBLE, dialog.requireView().findViewById<View>(R.id.replace_positive_tv).visibility)
            // When the applicant leaves, the message names the applicant and the confirm button is
            // hidden.
            room.liveRoom.onlineUserVM.userOut("s2")
            idle(1)
            assertEquals("Stu2 已离开教室", dialog.requireView().findViewById<TextView>(R.id.replace_countdown_mes_tv).text)
            assertEquals(View.GONE, dialog.requireView().findViewById<View>(R.id.replace_positive_tv).visibility)
            // After 2 seconds the countdown shows 3, and 3 more seconds close the dialog, so the
            // whole wait is 5 seconds.
            clock.advanceTimeBy(2, TimeUnit.SECONDS)
            idle(1)
            assertEquals("3 秒后关闭", dialog.requireView().findViewById<TextView>(R.id.replace_countdown_exit_tv).text)
            clock.advanceTimeBy(3, TimeUnit.SECONDS)
            idle(1)
            assertNull(room.supportFragmentManager.findFragmentByTag("replace"))
        } finally {
            RxJavaPlugins.reset()
        }
    }

    @Test
    fun theOnlineUserWindowOpensPagesAndCloses() {
        // The file holds the teacher plus PAGE_SIZE + 5 students, which is PAGE_SIZE + 6 users in
        // all. The 30 seats leave room on the stage.
        writeRoom(host, students = OnlineUserVM.PAGE_SIZE + 5, maxActiveUsers = 30)
        val room = enter("s3")
        click(room, R.id.group_user_list_btn)
        val container = room.findViewById<ViewGroup>(R.id.group_window_container)
        val list = userList(room)
        // Only the first page is loaded on open. Row 0 is the teacher, shown by the role label.
        assertEquals(OnlineUserVM.PAGE_SIZE, list.adapter!!.itemCount)
        assertEquals("老师", rows(list)[0].findViewById<TextView>(R.id.item_online_user_role_tv).text)
        list.scrollToPosition(OnlineUserVM.PAGE_SIZE - 1)
        // Scrolling past the last loaded row should load the next page, which brings in the
        // remaining six users.
        list.scrollBy(0, 10_000)
        idle(1)
        assertEquals(OnlineUserVM.PAGE_SIZE + 6, list.adapter!!.itemCount)
        // Closing removes the window from group_window_container and leaves it empty.
        container.findViewById<View>(R.id.online_user_close_iv).performClick()
        idle(1)
        assertEquals(0, container.childCount)
    }

    @Test
    fun aTeacherBringsAStudentOnStageFromTheListUnlessTheStageIsFull() {
        // There are two seats and Stu1 already holds one, so exactly one more student fits.
        writeRoom(host, students = 3, maxActiveUsers = 2)
        val room = enter()
        // Whether the replace dialog opens on entry does not matter here, so it is dismissed only
        // if it is present.
        room.supportFragmentManager.findFragmentByTag("replace")?.let { (it as ActiveUserFullAndReplaceDialog).dismiss() }
        click(room, R.id.group_user_list_btn)
        val list = userList(room)
        // A teacher's click on a student row brings that student on stage when a seat is free, so
        // Stu3 takes the second seat.
        rows(list).first { it.findViewById<TextView>(R.id.item_online_user_name_tv).text == "Stu3" }.performClick()
        idle(1)
        assertEquals(listOf("Ms Li", "Stu1", "Stu3"), room.liveRoom.onlineUserVM.activeUserList.map { it.name })
        // With both seats taken, the click on Stu2 should open the replace dialog instead.
        rows(list).first { it.findViewById<TextView>(R.id.item_online_user_name_tv).text == "Stu2" }.performClick()
        idle(1)
        assertTrue(room.supportFragmentManager.findFragmentByTag("replace") is ActiveUserFullAndReplaceDialog)
    }

    @Test
    fun theStudentPickerSelectsAndClears() {
        writeRoom(host, students = 4)
        // The student s3 does not see the toolbox button. The rest of the test works in the
        // teacher's room entered next.
        assertEquals(View.GONE, enter("s3").findViewById<View>(R.id.group_toolbox_btn).visibility)
        val room = enter()
        room.supportFragmentManager.findFragmentByTag("replace")?.let { (it as ActiveUserFullAndReplaceDialog).dismiss() }
        click(room, R.id.group_toolbox_btn)
        val all = room.findViewById<RecyclerView>(R.id.sbb_student_recycler_view)
        val selected = room.findViewById<RecyclerView>(R.id.sbb_student_select_recycler_view)
        assertEquals("全部学生(4)", room.findViewById<TextView>(R.id.sbb_student_count_tv).text)
        (0..3).forEach { rows(all)[it].findViewById<View>(R.id.sbb_select_iv).performClick() }
        idle(1)
        assertEquals("已选学生(4)", room.findViewById<TextView>(R.id.sbb_student_select_count_tv).text)
        assertEquals(listOf("Stu1", "Stu2", "Stu3", "Stu4"), rows(selected).map { it.findViewById<TextView>(R.id.sbb_name_tv).text.toString() })
        // Taking one off the chosen list unmarks it in the full list, and so does a row below it.
        rows(selected)[0].findViewById<View>(R.id.sbb_select_iv).performClick()
        idle(1)
        // Removing Stu1 shifts the chosen list to Stu2, Stu3, Stu4, so index 1 is now Stu3. That
        // leaves Stu2 and Stu4 chosen, and rows 0 and 2 of the full list (Stu1 and Stu3) lose
        // their marks.
        rows(selected)[1].findViewById<View>(R.id.sbb_select_iv).performClick()
        idle(1)
        assertEquals("已选学生(2)", room.findViewById<TextView>(R.id.sbb_student_select_count_tv).text)
        assertEquals(listOf("Stu2", "Stu4"), rows(selected).map { it.findViewById<TextView>(R.id.sbb_name_tv).text.toString() })
        assertFalse(rows(all)[0].findViewById<View>(R.id.sbb_select_iv).isSelected)
        assertFalse(rows(all)[2].findViewById<View>(R.id.sbb_select_iv).isSelected)
        // Clear empties the chosen list and unmarks the rest of the full list, for example Stu2 in
        // row 1.
        room.findViewById<View>(R.id.sbb_student_clear_iv).performClick()
        idle(1)
        assertEquals(0, selected.adapter!!.itemCount)
        assertFalse(rows(all)[1].findViewById<View>(R.id.sbb_select_iv).isSelected)
        // While a page loads, a spinner row follows the students.
        (all.adapter as SbbStudentAdapter).isLoading = true
        all.adapter!!.notifyDataSetChanged()
        idle(1)
        assertEquals(listOf("Stu1", "Stu2", "Stu3", "Stu4"), rows(all).mapNotNull { it.findViewById<TextView>(R.id.sbb_name_tv)?.text?.toString() })
        assertEquals(5, all.adapter!!.itemCount)
    }
}
