/*
 * Tests how the router view model passes on events from the live-show, reward and speak-queue
 * models. Gifts given to specialEffectsDisplay reach actionLiveGiftSend one at a time in arrival
 * order, and the queue drops gifts past its limit. Reward config and product visibility are copied
 * into router fields. A teacher gets the config but no reward layout signal. Speak applies are
 * counted for the teacher, and denied media stops a student's publishing.
 */
package com.baijiayun.liveshow.ui

import android.view.View
import android.widget.TextView
import com.baijiayun.livecore.models.livereward.LPLiveRewardConfigModel
import com.baijiayun.livecore.models.livereward.LPLiveRewardUpdateModel
import com.baijiayun.livecore.models.livereward.LPRewardDataModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LiveShowRoomViewModelTest {

    @Test
    fun giftsShowOneAtATimeInTheOrderTheyCame() {
        val screen = enterShow(SHOW_ROOM, "sc")
        // the room file's reward message asks its gift to float, with the sender's name
        val float = screen.findViewById<TextView>(R.id.bjy_show_gift_float_tv)
        // The room file's reward message has isFloat set, so entering floats its gift with the
        // sender's name.
        assertEquals("Sam", float.text.toString())
        idle(2)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.bjy_show_gift_float).visibility)

        val shown = mutableListOf<String>()
        screen.routerViewModel.actionLiveGiftSend.observeForever { shown.add(it.name) }
        fun gift(name: String) = screen.routerViewModel.liveRoom.liveShowVM.specialEffectsDisplay(LPLiveRewardConfigModel().also { it.name = name })
        // Three gifts arrive at once, but only the first is shown; the rest wait their turn.
        listOf("g1", "g2", "g3").forEach { gift(it) }
        idle()
        assertEquals(listOf("g1"), shown)
        idle(2)
        // After two seconds the second gift has taken the effect overlay.
        assertEquals("g2", screen.findViewById<TextView>(R.id.bjy_show_gift_effect_tv).text.toString())
        gift("g4")
        idle(1)
        // g4 arrives while g2 shows and is queued behind g3.
        assertEquals(listOf("g1", "g2"), shown)
        idle(5)
        // The queued gifts are shown in the order they came, g4 last.
        assertEquals(listOf("g1", "g2", "g3", "g4"), shown)
        idle(2)
        // Once the queue is empty, the effect overlay hides.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.bjy_show_gift_effect).visibility)
    }

    @Test(timeout = 60_000) // a full gift queue must not block the main thread
    fun giftsPastTheQueueAreDroppedAndGiftsShowAgainAfterEffectsWereOff() {
        val screen = enterShow(SHOW_ROOM, "sc")
        val shown = mutableListOf<String>()
        screen.routerViewModel.actionLiveGiftSend.observeForever { shown.add(it.name) }
        fun gift(name: String) = screen.routerViewModel.liveRoom.liveShowVM.specialEffectsDisplay(LPLiveRewardConfigModel().also { it.name = name })
        (1..12).forEach { gift("g$it") }
        // Of twelve gifts sent at once, only g1 to g10 are ever shown; the last two were dropped
        // rather than blocking the caller.
        idle(30)
        assertEquals((1..10).map { "g$it" }, shown)
        // With effects off the gift "off" is not shown and does not hold the queue, so "on", sent
        // after effects come back, is shown right away.
        screen.routerViewModel.showSpecialEffects = false
        gift("off")
        idle()
        screen.routerViewModel.showSpecialEffects = true
        gift("on")
        idle()
        assertEquals("on", screen.findViewById<TextView>(R.id.bjy_show_gift_effect_tv).text.toString())
    }

    @Test
    fun rewardConfigAndProductVisibilityReachTheRouter() {
        // The hidden gift has isShow false; the rose has no isShow field.
        val room = SHOW_ROOM.replace("\"title\"", """"productVisible":true,"reward":{"cash":{"isOpen":true,"configs":["1","5"],"minMoney":2},
            "gift":{"isOpen":true,"configs":[{"name":"Rose"},{"name":"Hidden","isShow":false}]}},"title"""")
        val student = enterShow(room, "sc").routerViewModel
        assertEquals(listOf("1", "5"), student.cashModels)
        // minMoney 2 becomes the float 2f.
        assertEquals(2f, student.minSetupMoney)
        // Gifts with isShow false are left out of giftModels.
        assertEquals(listOf("Rose"), student.giftModels.map { it.name })
        // Loading the config notifies the reward layout for a student.
        assertNotNull(student.notifyRewardConfigChange.value)
        assertEquals(true, student.actionProductVisible.value)

        // closing cash empties its list and keeps the minimum; an update without gifts keeps them
        val show = student.liveRoom.liveShowVM
        // An empty cash model closes cash. The update carries no gift model, so the gifts stay as
        // they were.
        show.rewardConfigUpdate(LPLiveRewardUpdateModel().apply { cashRewardModel = LPRewardDataModel() })
        show.productVisible(false)
        idle()
        assertEquals(emptyList<String>(), student.cashModels)
        // Closing cash keeps the minimum amount from before.
        assertEquals(2f, student.minSetupMoney)
        assertEquals(listOf("Rose"), student.giftModels.map { it.name })
        assertEquals(false, student.actionProductVisible.value)
        // An empty gift model, unlike a missing one, clears the gifts.
        show.rewardConfigUpdate(LPLiveRewardUpdateModel().apply { giftRewardModel = LPRewardDataModel() })
        idle()
        assertEquals(emptyList<String>(), student.giftModels)

        // the teacher keeps the config and the products, but loads no reward layout
        val teacher = enterShow(room, "tc").routerViewModel
        assertEquals(listOf("1", "5"), teacher.cashModels)
        assertEquals(true, teacher.actionProductVisible.value)
        // The teacher never gets the reward layout signal.
        assertNull(teacher.notifyRewardConfigChange.value)
    }

    @Test
    fun speakAppliesAreCountedForTheTeacherAndDeniedMediaStopsAStudent() {
        // Marks Sam as having raised a hand, so the teacher starts with one speak apply.
        val room = SHOW_ROOM.replace("\"name\":\"Sam\",", "\"name\":\"Sam\",\"handsUp\":true,")
        val teacher = enterShow(room, "tc").routerViewModel
        assertEquals(1, teacher.speakApplyCount.value)
        // Cancelling the apply and then denying media leaves no count and no apply status.
        teacher.liveRoom.speakQueueVM.cancelSpeakApply("s1")
        teacher.liveRoom.speakQueueVM.denyMedia()
        idle()
        assertEquals(0, teacher.speakApplyCount.value)
        assertNull(teacher.speakApplyStatus.value)

        val student = enterShow(room, "sc").routerViewModel
        student.liveRoom.recorder.publish()
        student.liveRoom.speakQueueVM.denyMedia()
        idle()
        // A student whose media is denied gets status 0, turns the local video off and stops
        // publishing, with a toast.
        assertEquals(0, student.speakApplyStatus.value)
        assertEquals(false, student.notifyLocalVideoChanged.value)
        assertFalse(student.liveRoom.recorder.isPublishing)
        assertEquals("你的发言已被关闭", ShadowToast.getTextOfLatestToast())
    }
}
