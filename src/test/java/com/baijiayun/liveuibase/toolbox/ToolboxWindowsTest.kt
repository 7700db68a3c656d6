/*
 * Robolectric tests of the toolbox windows (toolbox menu, timer, answerer, responder, red packet,
 * bonus points), each hosted in ToolboxHostActivity and entered as teacher or student. Tests act
 * by clicking widgets and typing text, and they play other students by calling the room's toolbox
 * view model directly. They then check window text, toasts, and the host's click and dismissal
 * logs. Timer tests route RxJava's computation scheduler to this class's TestScheduler so ticks
 * only happen when time is advanced; the hook is cleared after each test.
 */
package com.baijiayun.liveuibase.toolbox

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.baijiayun.livecore.models.LPAnswerModel
import com.baijiayun.livecore.models.LPBJTimerModel
import com.baijiayun.livecore.models.LPBonusPointsModel
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.click
import com.baijiayun.liveuibase.idle
import com.baijiayun.liveuibase.room
import com.baijiayun.liveuibase.text
import com.baijiayun.liveuibase.toolbox.answerer.AdminAnswererWindow
import com.baijiayun.liveuibase.toolbox.answerer.AnswererWindow
import com.baijiayun.liveuibase.toolbox.bonuspoints.BonusPointsPopupWindow
import com.baijiayun.liveuibase.toolbox.bonuspoints.BonusPointsWindow
import com.baijiayun.liveuibase.toolbox.livetimer.TimerPresenter
import com.baijiayun.liveuibase.toolbox.livetimer.TimerWindow
import com.baijiayun.liveuibase.toolbox.redpacket.RedPacketPublishWindow
import com.baijiayun.liveuibase.toolbox.responder.ResponderWindow
import com.baijiayun.liveuiee.LiveEEToolboxWindow
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ToolboxWindowsTest {
    /**
     * JUnit builds a fresh instance per test, so each test gets its own clock; only the timer
     * tests install it.
     */
    private val scheduler = TestScheduler()

    @After
    fun reset() = RxJavaPlugins.reset()

    /**
     * True only for VISIBLE; INVISIBLE and GONE both count as not visible.
     */
    private fun View.visible(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    private fun View.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun toast() = ShadowToast.getTextOfLatestToast().toString()

    @Test
    fun toolboxOffersTheEERoomsToolsAndOpensThemOnceClassHasStarted() {
        val teacher = enterHost("tc", room())
        var closed = false
        val toolbox = teacher.show(LiveEEToolboxWindow(teacher).apply {
            setClickListener(teacher)
            setWindowCloseListener(object : LiveEEToolboxWindow.WindowCloseListener {
                override fun onCloseWindow() { closed = true }
            })
        }).view
        // The EE toolbox shows timer and screen share but hides browser and turntable.
        assertTrue(toolbox.visible(R.id.toolbox_timer) && toolbox.visible(R.id.toolbox_screen_share))
        assertFalse(toolbox.visible(R.id.toolbox_browser) || toolbox.visible(R.id.toolbox_turntable))
        toolbox.click(R.id.toolbox_timer)
        toolbox.click(R.id.toolbox_red_packet)
        toolbox.click(R.id.toolbox_close)
        // Only the two tool clicks are logged; the close button instead fires the window-close
        // listener.
        assertEquals(listOf("timer", "redPacket"), teacher.clicks)
        assertTrue(closed)

        // Before class the tools stay shut; an assistant has no screen share, a student no tools.
        val before = enterHost("tc", room().replace("\"classStarted\":true", "\"classStarted\":false"))
        before.show(ToolboxWindow(before).apply { setClickListener(before) }).view.click(R.id.toolbox_timer)
        assertEquals(emptyList<String>(), before.clicks)
        val assistant = enterHost("tc", room().replace("\"Teacher\"", "\"Assistant\""))
        // With the role swapped to Assistant, entry 6 of the enable array is off.
        assertFalse(ToolboxWindow.getEnableArray(assistant.liveRoom, true)[6])
        // For the student every entry is off, so no tool is offered.
        assertTrue(ToolboxWindow.getEnableArray(enterHost("sa", room()).liveRoom, true).none { it })
    }

    @Test
    fun teacherStartsACountdownThatRunsAndStops() {
        RxJavaPlugins.setComputationSchedulerHandler { scheduler }
        val teacher = enterHost("tc", room())
        val window = teacher.show(TimerWindow(teacher))
        // The teacher's presenter starts in setting mode with an empty timer model; the window
        // only responds once it has the presenter.
        val presenter = TimerPresenter().apply {
            setTimerModel(LPBJTimerModel())
            setRouter(teacher.routerViewModel)
            setIsSetting(true)
            setView(window)
        }
        window.setPresenter(presenter)
        window.view.click(R.id.timer_start)
        // Starting with no minutes or seconds entered is refused with the invalid-time toast.
        assertEquals(teacher.getString(R.string.bjy_base_timer_invalid), toast())

        window.view.type(R.id.timer_minutes, "1")
        window.view.type(R.id.timer_seconds, "30")
        window.view.click(R.id.timer_start)
        // The room is told to show the running timer.
        val showy = teacher.routerViewModel.showTimerShowy.value!!
        assertTrue(showy.first)
        // 1 minute and 30 seconds give 90 s, shown as 01:30; advancing the clock 2 s and idling
        // shows 01:28.
        assertEquals(90L, showy.second.duration)
        assertEquals("01:30", window.view.text(R.id.timer_time))
        scheduler.advanceTimeBy(2, TimeUnit.SECONDS)
        idle()
        assertEquals("01:28", window.view.text(R.id.timer_time))

        window.view.click(R.id.timer_stop)
        // Stopping returns to the setting view and clears the presenter's timer model.
        assertTrue(window.view.visible(R.id.timer_setting))
        assertNull(presenter.getLPBJTimerModel())
        window.view.click(R.id.timer_close)
        assertEquals(listOf("timer"), teacher.dismissed)
    }

    @Test
    fun studentSeesTheRoomsCountdownRunOut() {
        RxJavaPlugins.setComputationSchedulerHandler { scheduler }
        val student = enterHost("sa", room())
        val window = student.show(TimerWindow(student))
        // The student's presenter has no timer model and no setting mode; a timer started in the
        // room drives it.
        window.setPresenter(TimerPresenter().apply {
            setRouter(student.routerViewModel)
            setView(window)
        })
        student.liveRoom.toolBoxVM.timerStart(3)
        idle()
        assertEquals("00:03", window.view.text(R.id.timer_time))
        assertFalse(window.view.visible(R.id.timer_setting) || window.view.visible(R.id.timer_stop))
        // Advancing 5 s past a 3 s timer leaves 00:00 rather than a negative time, and shows the
        // end toast.
        scheduler.advanceTimeBy(5, TimeUnit.SECONDS)
        idle()
        assertEquals("00:00", window.view.text(R.id.timer_time))
        assertEquals(student.getString(R.string.bjy_base_timer_end), toast())
        window.view.click(R.id.timer_close)
        // Closing destroys the student's window without going through the host's dismiss, so
        // nothing is logged.
        assertTrue(window.isDestroy && student.dismissed.isEmpty())
    }

    @Test
    fun teacherPublishesAQuestionAndCountsTheAnswers() {
        val teacher = enterHost("tc", room())
        val window = teacher.show(AdminAnswererWindow(teacher)).view
        repeat(3) { window.click(R.id.answerer_option_minus) }
        assertEquals("2", window.text(R.id.answerer_option_count))
        // One plus after the minus presses leaves three options, A to C, matching the result line.
        window.click(R.id.answerer_option_plus)
        window.click(R.id.answerer_publish)
        val toolBoxVM = teacher.liveRoom.toolBoxVM
        toolBoxVM.answer("s1", 1)
        toolBoxVM.answer("s2", 1)
        // s1 answering again with A does not change the counts, so each student's first answer
        // stands: A 0, B 2, C 0.
        toolBoxVM.answer("s1", 0)
        idle()
        assertEquals("A: 0  B: 2  C: 0", window.text(R.id.answerer_result))
        assertFalse(window.visible(R.id.answerer_setting))
        // Ending wraps the final counts in the ended text and brings back the setting panel for
        // another question.
        window.click(R.id.answerer_end)
        assertEquals(teacher.getString(R.string.bjy_base_answerer_ended, "A: 0  B: 2  C: 0"), window.text(R.id.answerer_result))
        assertTrue(window.visible(R.id.answerer_setting))
        window.click(R.id.answerer_close)
        assertEquals(listOf("answerer"), teacher.dismissed)
    }

    @Test
    fun studentAnswersTheQuestionOnce() {
        val student = enterHost("sa", room())
        var question: LPAnswerModel? = null
        // Subscribing before answerStart captures the question model; question!! throws if nothing
        // was emitted synchronously.
        student.liveRoom.toolBoxVM.observableOfAnswer.subscribe { question = it }
        student.liveRoom.toolBoxVM.answerStart(listOf("A", "B"))
        val window = student.show(AnswererWindow(student, question!!)).view
        window.click(R.id.answerer_submit)
        assertEquals(student.getString(R.string.bjy_base_answerer_choose), toast())
        // Row 1 is option B, which the submitted text and the answers map (s1 to 1) both reflect;
        // submit is then disabled.
        window.findViewById<LinearLayout>(R.id.answerer_options).getChildAt(1).performClick()
        window.click(R.id.answerer_submit)
        assertEquals(student.getString(R.string.bjy_base_answerer_submitted, "B"), window.text(R.id.answerer_status))
        assertFalse(window.findViewById<View>(R.id.answerer_submit).isEnabled)
        assertEquals(mapOf("s1" to 1), question!!.answers)
    }

    @Test
    fun responderGoesToTheFirstStudentOnly() {
        val teacher = enterHost("tc", room())
        val window = teacher.show(ResponderWindow(teacher)).view
        window.click(R.id.responder_start)
        assertEquals(teacher.getString(R.string.bjy_base_responder_waiting), window.text(R.id.responder_status))
        // s2 buzzes before s1, and the winner shown is Bob, so only the first buzz counts; the
        // start button returns for another round.
        teacher.liveRoom.toolBoxVM.buzz("s2")
        teacher.liveRoom.toolBoxVM.buzz("s1")
        idle()
        assertEquals(teacher.getString(R.string.bjy_base_responder_winner, "Bob"), window.text(R.id.responder_status))
        assertTrue(window.visible(R.id.responder_start))
    }

    @Test
    fun redPacketNeedsAPointAStudentThenGoesOutAndCloses() {
        val teacher = enterHost("tc", room())
        val window = teacher.show(RedPacketPublishWindow(teacher)).view
        // 2 points across 3 packets is refused with a toast and the window stays open; raising the
        // points to 30 publishes and dismisses it.
        window.type(R.id.red_packet_points, "2")
        window.type(R.id.red_packet_count, "3")
        window.click(R.id.red_packet_publish)
        assertEquals(teacher.getString(R.string.bjy_base_red_packet_invalid), toast())
        assertTrue(teacher.dismissed.isEmpty())
        window.type(R.id.red_packet_points, "30")
        window.click(R.id.red_packet_publish)
        assertEquals(teacher.getString(R.string.bjy_base_red_packet_published, 30, 3), toast())
        assertEquals(listOf("redPacket"), teacher.dismissed)
    }

    @Test
    fun teacherAwardsBonusPointsAndThePopupTellsThem() {
        // The bonusPoints room flag enables the feature; the list gets one row per student, two
        // here.
        val teacher = enterHost("tc", room(""","bonusPoints":true"""))
        val window = teacher.show(BonusPointsWindow(teacher))
        var closed = false
        window.setCloseListener { closed = true }
        var award: LPBonusPointsModel? = null
        teacher.liveRoom.toolBoxVM.observableOfBonusPointsAdd.subscribe { award = it }
        val list = window.view.findViewById<LinearLayout>(R.id.bonus_points_list)
        assertEquals(2, list.childCount)
        // Adding on the first row gives Ann 1 point and emits an award, which is captured and used
        // to build the popup.
        list.getChildAt(0).click(R.id.bonus_points_add)
        assertEquals(teacher.getString(R.string.bjy_base_bonus_points_row, "Ann", 1), list.getChildAt(0).text(R.id.bonus_points_name))
        val popup = BonusPointsPopupWindow(teacher, award!!)
        // The popup is anchored to the host's layer, and its text names the awarded student and
        // points.
        popup.show(teacher.layer)
        assertTrue(popup.isShowing)
        assertEquals(teacher.getString(R.string.bjy_base_bonus_points_add, "Ann", 1), (popup.contentView as TextView).text.toString())
        window.view.click(R.id.bonus_points_close)
        assertTrue(closed)
    }
}
