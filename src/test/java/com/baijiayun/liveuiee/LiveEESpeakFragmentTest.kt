/*
 * Checks how LiveEESpeakFragment splits speakers between the router's main video item and the
 * speaker strip, a FlexboxLayout. Each test builds an EERoom, whose observer on switch2MainVideo
 * moves the chosen view into mainSlot, adds the fragment, then changes users, the presenter or the
 * local media through the room's view models and the router's LiveData. The strip is read by the
 * name text of each child, so names() needs every child to be a ViewGroup that holds that text
 * view.
 */
package com.baijiayun.liveuiee

import android.view.View
import android.view.ViewGroup
import com.baijiayun.livecore.models.LPInteractionAwardModel
import com.baijiayun.livecore.wrapper.impl.LPCameraView
import com.baijiayun.livecore.wrapper.impl.LPVideoView
import com.baijiayun.liveuibase.speaklist.PlaceholderItem
import com.baijiayun.liveuibase.speaklist.item.LocalItem
import com.baijiayun.liveuibase.speaklist.item.RemoteItem
import com.baijiayun.liveuiee.spealist.LiveEESpeakFragment
import com.google.android.flexbox.FlexboxLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LiveEESpeakFragmentTest {

    /**
     * The strip inside the added fragment's layout, found through the activity.
     */
    private fun EERoom.strip() = activity.findViewById<FlexboxLayout>(R.id.fragment_speakers_container)

    private fun ViewGroup.names() = (0 until childCount).map {
        (getChildAt(it) as ViewGroup).findViewById<android.widget.TextView>(com.baijiayun.liveuibase.R.id.bjy_base_item_video_name_tv).text.toString()
    }

    /**
     * Presenter t1 takes the main slot, s1 is in the strip, and Bob, entered off stage, joins the
     * strip only when his own video is attached.
     */
    @Test
    fun speakersComeGoAndFollowThePresenter() {
        val room = EERoom("""{"presenter":"t1","users":[${user("t1", "Tina", "Teacher", ON_STAGE)},
            ${user("s1", "Ann", stage = ON_STAGE)},${user("s2", "Bob")}]}""", "s2")
        room.add(LiveEESpeakFragment.newInstance())
        // The presenter is not in the strip: the strip holds Ann alone and speakListCount is 1.
        val teacher = room.router.mainVideoItem as RemoteItem
        assertEquals("t1", teacher.identity)
        assertSame(teacher.view, room.mainSlot.getChildAt(0))
        // The item's video view is the very view the player holds for t1.
        assertTrue(room.room.player.getVideoView("t1") === teacher.videoView)
        assertEquals(listOf("Ann"), room.strip().names())
        assertEquals(1, room.router.speakListCount.value)

        // Attaching the local video adds Bob's camera item at the end of the strip and starts
        // publishing.
        room.router.actionAttachLocalVideo.value = true
        idle()
        assertEquals(listOf("Ann", "Bob"), room.strip().names())
        // The let ignores mainVideoItem; local is simply the strip's second child.
        val local = room.router.mainVideoItem.let { room.strip().getChildAt(1) }
        assertTrue((local as ViewGroup).getChildAt(0) is LPCameraView)
        assertTrue(room.room.recorder.isPublishing)

        // A user who leaves is removed from the strip.
        room.room.onlineUserVM.userOut("s1")
        idle()
        assertEquals(listOf("Bob"), room.strip().names())

        // Nobody presents: the teacher's video joins the strip and the main slot takes a placeholder.
        room.room.speakQueueVM.requestPresenterChange("")
        idle()
        assertEquals(listOf("Bob", "Tina"), room.strip().names())
        // A placeholder the test builds itself, put into the main slot by hand.
        val placeholder = PlaceholderItem(room.mainSlot, room.router)
        placeholder.switchToMainScreen()
        assertSame(placeholder.view, room.mainSlot.getChildAt(0))

        room.room.speakQueueVM.requestPresenterChange("t1")
        idle()
        // The same teacher item is reused, the placeholder is detached, and Tina leaves the strip.
        assertSame(teacher, room.router.mainVideoItem)
        assertSame(teacher.view, room.mainSlot.getChildAt(0))
        assertNull(placeholder.view.parent)
        assertEquals(listOf("Bob"), room.strip().names())

        // Another item in full screen: the local camera stops drawing over it, and comes back after.
        val camera = (room.strip().getChildAt(0) as ViewGroup).getChildAt(0) as LPCameraView
        // The camera draws as a media overlay until another item goes full screen, and again once
        // it leaves.
        assertTrue(camera.isZOrderMediaOverlay)
        teacher.switchToFullScreen(true)
        assertFalse(camera.isZOrderMediaOverlay)
        assertTrue((teacher.view as ViewGroup).getChildAt(0) is LPVideoView)
        teacher.switchToFullScreen(false)
        assertTrue(camera.isZOrderMediaOverlay)
    }

    /**
     * With seven students on stage the strip shows the first six, and S7 fills the gap when S2
     * leaves.
     */
    @Test
    fun gridHoldsSixAndRefillsWhenOneLeaves() {
        val students = (1..7).joinToString(",") { user("s$it", "S$it", stage = ON_STAGE) }
        val room = EERoom("""{"presenter":"t1","users":[${user("t1", "Tina", "Teacher", ON_STAGE)},$students,${user("v", "Viv")}]}""", "v")
        room.add(LiveEESpeakFragment.newInstance())
        // speakListCount matches the six shown items, not the seven students on stage.
        assertEquals((1..6).map { "S$it" }, room.strip().names())
        assertEquals(6, room.router.speakListCount.value)
        room.room.onlineUserVM.userOut("s2")
        idle()
        assertEquals(listOf("S1", "S3", "S4", "S5", "S6", "S7"), room.strip().names())
    }

    /**
     * A closed strip is detached with the open button shown; when the last speaker leaves, the
     * strip is put back with the close button shown.
     */
    @Test
    fun closedStripOpensAgainOnceEmpty() {
        val room = EERoom("""{"users":[${user("s1", "Ann", stage = ON_STAGE)},${user("v", "Viv")}]}""", "v")
        room.add(LiveEESpeakFragment.newInstance())
        val close = room.activity.findViewById<View>(R.id.speaks_switch_iv_close)
        val open = room.activity.findViewById<View>(R.id.speaks_switch_iv_open)
        val strip = room.strip()
        close.performClick()
        assertNull(strip.parent)
        assertEquals(View.VISIBLE, open.visibility)
        room.room.onlineUserVM.userOut("s1")
        idle()
        assertTrue(strip.parent != null)
        assertEquals(View.GONE, open.visibility)
        assertEquals(View.VISIBLE, close.visibility)
    }

    /**
     * Presenter t1 is not on stage, so its item has no video view; when s1 becomes presenter, the
     * teacher's item is posted to removeMainVideo and s1 moves from the strip into the main slot.
     */
    @Test
    fun presenterWithoutMediaLeavesTheMainSlotWhenReplaced() {
        val room = EERoom("""{"presenter":"t1","users":[${user("t1", "Tina", "Teacher")},
            ${user("s1", "Ann", stage = ON_STAGE)},${user("v", "Viv")}]}""", "v")
        room.add(LiveEESpeakFragment.newInstance())
        val teacher = room.router.mainVideoItem as RemoteItem
        assertEquals("t1", teacher.identity)
        assertNull(teacher.videoView)
        room.room.speakQueueVM.requestPresenterChange("s1")
        idle()
        assertSame(teacher, room.router.removeMainVideo.value)
        assertEquals("s1", room.router.mainVideoItem!!.identity)
        assertSame(room.router.mainVideoItem!!.view, room.mainSlot.getChildAt(0))
        assertEquals(0, room.strip().childCount)
    }

    /**
     * Runs once with enableShowOthersAward true and once with false, on a new room each time.
     */
    @Test
    fun awardsShowOnTheSpeakersItemAndBannerOnlyWhereTheRoomAllows() {
        val file = """{"partnerConfig":{"enableShowOthersAward":%s},"users":[${user("s1", "Ann", stage = ON_STAGE)},${user("v", "Viv")}]}"""
        for (others in listOf(true, false)) {
            val room = EERoom(file.format(others), "v")
            room.add(LiveEESpeakFragment.newInstance())
            // add() already set this, so the room signals its entry twice.
            room.router.actionNavigateToMain.value = true
            var banners = 0
            room.router.action2Award.observeForever { banners++ }
            val award = LPInteractionAwardModel().apply {
                // An award to s1 with a count of 3.
                value.to = "s1"
                value.recordAward["s1"] = LPInteractionAwardModel.AwardUser().apply { count = 3 }
            }
            // With others' awards shown, s1's item shows 3 and action2Award holds the pair of name
            // and award; with them hidden, the count stays hidden and no banner is posted.
            room.router.notifyAward.value = award
            val count = (room.strip().getChildAt(0) as ViewGroup).findViewById<android.widget.TextView>(com.baijiayun.liveuibase.R.id.bjy_base_item_video_award_tv)
            if (others) {
                assertEquals("3", count.text.toString())
                assertEquals("Ann", room.router.action2Award.value!!.first)
                assertEquals("one banner though the room signalled its entry twice", 1, banners)
            } else {
                assertEquals(View.GONE, count.visibility)
                assertNull(room.router.action2Award.value)
            }
            // An award to -1 leaves action2Award as it was: the earlier award when awards are
            // shown, null otherwise.
            room.router.notifyAward.value = LPInteractionAwardModel().apply { value.to = "-1" }
            assertSame(if (others) award else null, room.router.action2Award.value?.second)
        }
    }

    /**
     * The teacher presenting itself gets a LocalItem in the main slot with no camera yet; the
     * camera joins the item's view when attached, and clearing the presenter moves the item into
     * the strip.
     */
    @Test
    fun currentUserPresentingTakesTheMainSlotBeforeAndAfterTheCameraIsOn() {
        val room = EERoom("""{"users":[${user("t1", "Tina", "Teacher")}]}""", "t1")
        room.add(LiveEESpeakFragment.newInstance())
        room.room.speakQueueVM.requestPresenterChange("t1")
        idle()
        val local = room.router.mainVideoItem as LocalItem
        assertSame(local.view, room.mainSlot.getChildAt(0))
        assertNull(local.cameraView)
        // actionAttachLocalAVideo puts the camera in as the first child of the local item's view.
        room.router.actionAttachLocalAVideo.value = true
        idle()
        assertSame(local.cameraView, (local.view as ViewGroup).getChildAt(0))
        assertEquals(0, room.strip().childCount)
        room.room.speakQueueVM.requestPresenterChange("")
        idle()
        assertSame(local.view, room.strip().getChildAt(0))
    }
}
