package com.baijiayun.liveuiee

import android.view.View
import android.view.ViewGroup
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

    private fun EERoom.strip() = activity.findViewById<FlexboxLayout>(R.id.fragment_speakers_container)

    private fun ViewGroup.names() = (0 until childCount).map {
        (getChildAt(it) as ViewGroup).findViewById<android.widget.TextView>(com.baijiayun.liveuibase.R.id.bjy_base_item_video_name_tv).text.toString()
    }

    @Test
    fun speakersComeGoAndFollowThePresenter() {
        val room = EERoom("""{"presenter":"t1","users":[${user("t1", "Tina", "Teacher", ON_STAGE)},
            ${user("s1", "Ann", stage = ON_STAGE)},${user("s2", "Bob")}]}""", "s2")
        room.add(LiveEESpeakFragment.newInstance())
        val teacher = room.router.mainVideoItem as RemoteItem
        assertEquals("t1", teacher.identity)
        assertSame(teacher.view, room.mainSlot.getChildAt(0))
        assertTrue(room.room.player.getVideoView("t1") === teacher.videoView)
        assertEquals(listOf("Ann"), room.strip().names())
        assertEquals(1, room.router.speakListCount.value)

        room.router.actionAttachLocalVideo.value = true
        idle()
        assertEquals(listOf("Ann", "Bob"), room.strip().names())
        val local = room.router.mainVideoItem.let { room.strip().getChildAt(1) }
        assertTrue((local as ViewGroup).getChildAt(0) is LPCameraView)
        assertTrue(room.room.recorder.isPublishing)

        room.room.onlineUserVM.userOut("s1")
        idle()
        assertEquals(listOf("Bob"), room.strip().names())

        // Nobody presents: the teacher's video joins the strip and the main slot takes a placeholder.
        room.room.speakQueueVM.requestPresenterChange("")
        idle()
        assertEquals(listOf("Bob", "Tina"), room.strip().names())
        val placeholder = PlaceholderItem(room.mainSlot, room.router)
        placeholder.switchToMainScreen()
        assertSame(placeholder.view, room.mainSlot.getChildAt(0))

        room.room.speakQueueVM.requestPresenterChange("t1")
        idle()
        assertSame(teacher, room.router.mainVideoItem)
        assertSame(teacher.view, room.mainSlot.getChildAt(0))
        assertNull(placeholder.view.parent)
        assertEquals(listOf("Bob"), room.strip().names())

        // Another item in full screen: the local camera stops drawing over it, and comes back after.
        val camera = (room.strip().getChildAt(0) as ViewGroup).getChildAt(0) as LPCameraView
        assertTrue(camera.isZOrderMediaOverlay)
        teacher.switchToFullScreen(true)
        assertFalse(camera.isZOrderMediaOverlay)
        assertTrue((teacher.view as ViewGroup).getChildAt(0) is LPVideoView)
        teacher.switchToFullScreen(false)
        assertTrue(camera.isZOrderMediaOverlay)
    }
}
