/*
 * Robolectric tests that drive the room outline panel of a BJYVideoView, using a real player and a
 * real activity. The fixture wires the player and the component into the view. It then sends event
 * -80029 with outline points, marks and a page position, and runs the main looper so the panel
 * takes them in. Each test opens the panel through the view's menu button and clicks rows, sends
 * further events or seeks. It then reads the state the component should show: visibility, row
 * text, the highlighted row or the player position.
 */
package com.baijiayun.videoplayer.ui.component.roomoutline

import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.baijiayun.constant.VideoType
import com.baijiayun.playback.bean.models.LPKeyFrameModel
import com.baijiayun.playback.bean.roomOutline.RoomOutlineBean
import com.baijiayun.playback.ppt.animppt.LPAnimChangeModel
import com.baijiayun.videoplayer.VideoPlayer
import com.baijiayun.videoplayer.event.BundlePool
import com.baijiayun.videoplayer.ui.R
import com.baijiayun.videoplayer.ui.bean.VideoPlayerConfig
import com.baijiayun.videoplayer.ui.utils.PBUIUtils
import com.baijiayun.videoplayer.ui.widget.BJYVideoView
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RoomOutlineComponentTest {
    /**
     * JUnit makes a new instance for each test, so every test gets its own activity, view, player
     * and component, each built by these initializers and the init block.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val videoView = BJYVideoView(activity).also { activity.setContentView(it) }
    /**
     * The cast fails with ClassCastException if the factory returns another player type.
     */
    private val player = PBUIUtils.createVideoPlayer(activity, VideoPlayerConfig(), activity.lifecycle) as VideoPlayer
    private val outline = RoomOutlineComponent(activity)

    init {
        videoView.initPlayer(player)
        videoView.addComponent("room_outline_component", outline)
        // With autoplay off, the position stays at 0 until a seek moves it, and the first test
        // relies on that.
        player.setAutoPlay(false)
        videoView.setupOnlineVideoWithId(1, "tok")
        // The marks are given out of time order, with 10 s before 5 s; the second test expects
        // them listed from 5 s up.
        val marks = arrayListOf(mark("00:00:10", "a"), mark("00:00:05", "b"))
        // Every point is on document "d". The first test clicks row 2 and gets position 9, so all
        // three points are rows, the type 0 one included.
        val points = arrayListOf(point(0, "p0", 0), point(1, "p1", 5000), point(1, "p2", 9000))
        videoView.sendCustomEvent(-80029, BundlePool.obtain().apply {
            putSerializable("room_outline_data", points)
            putSerializable("mark_data", marks)
            // The page position is 6000 ms on document "d". Among the points at 0, 5000 and 9000
            // ms, the second test expects row 1 to be highlighted: the last point not after 6000.
            putSerializable("page_change_cache", LPAnimChangeModel().apply { docId = "d"; offsetTimeStampMs = 6000 })
        })
        idle(100)
    }

    private fun mark(time: String, note: String) = LPKeyFrameModel().apply { timeOffset = time; content = note }

    private fun point(type: Int, title: String, ms: Int) = RoomOutlineBean().also { it.type = type; it.docId = "d"; it.title = title; it.offsetTimeStampMs = ms }

    /**
     * Robolectric's main looper is paused, so posted work runs only when this moves its clock
     * forward by ms; a task delayed longer than that waits for the next call.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun panel() = activity.findViewById<View>(R.id.bjplayer_rl_room_outline_container)

    /**
     * single() throws if the fragment manager holds no fragment of type T, or more than one. Only
     * rows that the RecyclerView has laid out as children are returned.
     */
    private inline fun <reified T : OutlineListFragment<*>> rows(): List<TextView> {
        val list = activity.supportFragmentManager.fragments.filterIsInstance<T>().single().view as RecyclerView
        return (0 until list.childCount).map { list.getChildAt(it) as TextView }
    }

    /**
     * Gives -1 when no row has the highlight colour.
     */
    private inline fun <reified T : OutlineListFragment<*>> highlighted() =
        rows<T>().indexOfFirst { it.currentTextColor == Color.parseColor("#FF9F1C") }

    @Test
    fun panelOpensFromTheMenuAndSeeksToTheLastClickedEntry() {
        assertEquals(View.GONE, panel().visibility)
        videoView.findViewById<View>(R.id.bjy_pb_outline_btn).performClick()
        idle(100)
        assertEquals(View.VISIBLE, panel().visibility)
        val tabs = activity.findViewById<TabLayout>(R.id.tab_layout)
        assertEquals(listOf("标记", "大纲"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
        // The mark row is clicked first and the point row second. The position reads 0 after 200
        // ms and 9 after 300 ms. So the seek lands in that window and follows the last click (9000
        // ms as 9), not the mark at 5 s.
        rows<MarkFragment>()[0].performClick()
        rows<PPTPointsFragment>()[2].performClick()
        idle(200)
        assertEquals(0, player.currentPosition)
        idle(100)
        assertEquals(9, player.currentPosition)
        activity.findViewById<View>(R.id.close_iv).performClick()
        assertEquals(View.GONE, panel().visibility)
        // After reopening, a tap on the video view itself must hide the panel again.
        videoView.findViewById<View>(R.id.bjy_pb_outline_btn).performClick()
        videoView.performClick()
        assertEquals(View.GONE, panel().visibility)
    }

    @Test
    fun highlightFollowsThePageAndThePlayingTime() {
        videoView.findViewById<View>(R.id.bjy_pb_outline_btn).performClick()
        idle(100)
        assertEquals(1, highlighted<PPTPointsFragment>())
        // Event -80031 moves the page to 9500 ms. The highlight moves to row 2 (9000 ms), the last
        // point not after it.
        videoView.sendCustomEvent(-80031, BundlePool.obtain().apply { putString("doc_id", "d"); putInt("offset_timestamp_ms", 9500) })
        idle(100)
        assertEquals(2, highlighted<PPTPointsFragment>())
        // With marks at 5 s and 10 s, a seek to 7 highlights the 5 s mark (row 0), and a seek to
        // 12 highlights the 10 s mark (row 1).
        player.seek(7)
        idle(100)
        assertEquals(listOf("00:00:05  b", "00:00:10  a"), rows<MarkFragment>().map { it.text.toString() })
        assertEquals(0, highlighted<MarkFragment>())
        player.seek(12)
        idle(100)
        assertEquals(1, highlighted<MarkFragment>())
    }

    @Test
    fun aLaterOutlineEventReplacesThePages() {
        videoView.findViewById<View>(R.id.bjy_pb_outline_btn).performClick()
        idle(100)
        // This event has no page key. Both lists are expected to hold only the new entries
        // afterwards, not the new ones added to the old. A point at 1000 ms shows as "00:01".
        videoView.sendCustomEvent(-80029, BundlePool.obtain().apply {
            putSerializable("room_outline_data", arrayListOf(point(1, "q1", 1000)))
            putSerializable("mark_data", arrayListOf(mark("00:00:03", "c")))
        })
        idle(100)
        assertEquals(listOf("00:00:03  c"), rows<MarkFragment>().map { it.text.toString() })
        assertEquals(listOf("00:01  q1"), rows<PPTPointsFragment>().map { it.text.toString() })
    }

    @Test
    fun showsOnlyForContentVideo() {
        player.setVideoType(VideoType.AdVideo)
        // No idle runs between the call and the check, so the visibility is expected to change as
        // soon as setVideoType returns.
        assertEquals(View.GONE, outline.view.visibility)
        player.setVideoType(VideoType.ContentVideo)
        assertEquals(View.VISIBLE, outline.view.visibility)
    }
}
