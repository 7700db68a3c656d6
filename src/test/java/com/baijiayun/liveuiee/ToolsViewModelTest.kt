/*
 * Drives ToolsViewModel over an EERoom built from a JSON room and a join code, and checks the
 * speak flow from both sides. It covers a student's apply countdown, the teacher's agree,
 * disagree, close and media calls, the teacher's hands-up list and read flag, and invitations and
 * forced speaking. Tools wraps one room and its subscribed view model and records each tool-bar
 * LiveData emission as a named event, so a test acts through the room's speak queue, runs idle(),
 * then reads the events since its last check. Timed steps run on a TestScheduler that stands in
 * for Rx's computation scheduler and is reset after each test.
 */
package com.baijiayun.liveuiee

import androidx.lifecycle.LiveData
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.TimeUnit

/** The tools bar's speak rules, in a room entered by code as a student or as the teacher. */
@RunWith(RobolectricTestRunner::class)
class ToolsViewModelTest {
    /**
     * The room is already in class and holds three users: teacher t1, student s1 with handsUp set,
     * and student s2. The code given to Tools picks which of them enters.
     */
    private val file = """{"classStarted":true,"users":[${user("t1", "T", "Teacher")},${user("s1", "S1", stage = ""","handsUp":true""")},${user("s2", "S2")}]}"""

    private class Tools(code: String, json: String) {
        val room = EERoom(json, code)
        /**
         * Property initializers and init blocks run in the order they are written, so the view
         * model is subscribed and idled before the observers in init attach.
         */
        val vm = ToolsViewModel(room.router).also { it.subscribe(); idle() }
        val speak get() = room.room.speakQueueVM
        val recorder get() = room.room.recorder

        /** What the tool bar was told, by name, since the last call. */
        private val events = mutableListOf<String>()
        /**
         * Returns the events recorded so far and empties the list, so each assertion sees only
         * what happened since the previous call.
         */
        fun events() = events.toList().also { events.clear() }

        init {
            // Each event is the name plus the emitted value. For Unit-valued LiveData the "
            // kotlin.Unit" suffix is removed, so "invite 1" keeps its value while "canceled"
            // stands alone.
            mapOf<String, LiveData<*>>("agreed" to vm.showSpeakApplyAgreed, "disagreed" to vm.showSpeakApplyDisagreed,
                "canceled" to vm.showSpeakApplyCanceled, "closedByTeacher" to vm.showSpeakClosedByTeacher,
                "forceSpeak" to vm.showForceSpeak, "forceDenied" to vm.showForceSpeakDenyByServer,
                "invite" to vm.showSpeakInviteDlg, "forceDlg" to vm.showForceSpeakDlg)
                .forEach { (name, data) -> data.observeForever { events += "$name $it".removeSuffix(" kotlin.Unit") } }
            // observeForever hands any value a LiveData already holds to the new observer at once;
            // clearing here drops those replays.
            events.clear()
        }
    }

    /**
     * The handler is set when the test instance is built, before any Tools exists, so
     * computation-scheduler timers in the view model advance only when pass() moves this clock.
     */
    private val clock = TestScheduler().also { clock -> RxJavaPlugins.setComputationSchedulerHandler { clock } }

    @After
    fun resetClock() = RxJavaPlugins.reset()

    /**
     * Moves the virtual clock, then runs the main looper so values posted from timers reach the
     * LiveData before the assertions.
     */
    private fun pass(seconds: Long) {
        clock.advanceTimeBy(seconds, TimeUnit.SECONDS)
        idle()
    }

    @Test
    fun applyWaitsForTheAnswerUntilItsCountdownEnds() {
        val s = Tools("s2", file)
        s.vm.speakApply(); idle()
        assertEquals(listOf("s1", "s2"), s.speak.applyList.map { it.user.userId })
        // The countdown starts at 30 and reads 1 after 29 seconds. The 30th second removes s2 from
        // the apply list and emits canceled, while s1's earlier raised hand stays.
        assertEquals(30, s.vm.showSpeakApplyCountDown.value)
        pass(29)
        assertEquals(1, s.vm.showSpeakApplyCountDown.value)
        assertEquals(emptyList<String>(), s.events())
        pass(1)
        assertEquals(listOf("s1"), s.speak.applyList.map { it.user.userId })
        assertEquals(listOf("canceled"), s.events())

        s.vm.speakApply(); idle()
        s.speak.disagreeSpeakApply("s2"); idle()
        assertEquals(listOf("disagreed"), s.events())

        // A teacher agrees: on stage with camera and mic, and the countdown no longer runs.
        s.vm.speakApply(); idle()
        s.speak.agreeSpeakApply("s2"); idle()
        // No canceled event follows 30 more seconds after agreement, which shows that the
        // countdown stopped.
        pass(30)
        assertEquals(listOf("agreed"), s.events())
        assertTrue(s.vm.enableSpeakerMode.value!! && s.room.router.isActiveUserAdd)
        assertTrue(s.recorder.isVideoAttached && s.recorder.isAudioAttached)
        assertTrue(s.speak.activeUserList.any { it.user.userId == "s2" })

        // The teacher changes the student's media, then takes them off stage.
        s.speak.controlRemoteUser("s2", true, false); idle()
        assertFalse(s.recorder.isVideoAttached)
        s.speak.closeOtherSpeak("s2"); idle()
        assertEquals(listOf("closedByTeacher"), s.events())
        assertFalse(s.recorder.isPublishing || s.vm.enableSpeakerMode.value!!)
    }

    @Test
    fun teacherKeepsTheHandsUpList() {
        val t = Tools("t1", file)
        // The teacher's list starts with s1, whose hand is up in the room JSON. A new apply and an
        // agree each clear hasRead; a cancel leaves it as it was.
        assertEquals(listOf("s1"), t.vm.handsUpList.value!!.map { it.user.userId })
        t.vm.hasRead.value = true
        t.speak.speakApply("s2"); idle()
        assertEquals(2, t.vm.handsUpList.value!!.size)
        assertFalse(t.vm.hasRead.value!!)
        t.vm.hasRead.value = true
        t.speak.cancelSpeakApply("s2"); idle()
        assertEquals(1, t.vm.handsUpList.value!!.size)
        assertTrue(t.vm.hasRead.value!!)
        t.speak.agreeSpeakApply("s1"); idle()
        assertEquals(0, t.vm.handsUpList.value!!.size)
        assertFalse(t.vm.hasRead.value!!)
    }

    @Test
    fun invitesAndTheTeachersCallsToTheStage() {
        val s = Tools("s2", file)
        // An invitation answered 0 and then 1 without running the looper leaves the recorder idle.
        // A fresh invitation answered 1, followed by idle(), starts publishing and emits
        // forceSpeak.
        s.speak.inviteSpeak("s2"); idle()
        s.vm.onSpeakInvite(0)
        s.vm.onSpeakInvite(1)
        assertFalse(s.recorder.isPublishing)
        s.speak.inviteSpeak("s2"); idle()
        s.vm.onSpeakInvite(1); idle()
        assertTrue(s.recorder.isPublishing)
        assertEquals(listOf("invite 1", "invite 1", "forceSpeak"), s.events())
        // A media denial from the server emits forceDenied and stops publishing.
        s.speak.denyMedia(); idle()
        assertEquals(listOf("forceDenied"), s.events())
        assertFalse(s.recorder.isPublishing)

        // A teacher turns the student's mic on: the student speaks with the mic only.
        s.speak.controlRemoteUser("s2", true, false); idle()
        // The forceDlg event carries the tip's string resource id, which is the LiveData's value.
        assertEquals(listOf("forceSpeak", "forceDlg " + R.string.bjy_ee_tools_force_speak_tip), s.events())
        assertTrue(s.recorder.isAudioAttached && !s.recorder.isVideoAttached)
    }
}
