/*
 * Calls VideoPlayerModule's entry points from a host Activity and checks the intent each one
 * starts: the Activity class, the ids and extras it carries, and the config built from its JSON
 * options. Each intent is then opened as its own Activity. After some looper seconds, the player's
 * label is read as state, elapsed time and duration, so a video idled 2 seconds reads "00:02".
 * Local entries find their videos through files written by writeTask.
 */
package com.baijiayun.uniplugin.videoplayer

import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.baijiayun.BJYPlayerSDK
import com.baijiayun.download.DownloadModel
import com.baijiayun.videoplayer.ui.activity.PBRoomActivity
import com.baijiayun.videoplayer.ui.activity.VideoPlayActivity
import com.baijiayun.videoplayer.ui.bean.VideoPlayerConfig
import com.baijiayun.videoplayer.ui.databinding.BjyPbActivityPlaybackBinding
import io.dcloud.feature.uniapp.UniSDKInstance
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VideoPlayerModuleTest {
    private val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val module = VideoPlayerModule().apply { mUniSDKInstance = UniSDKInstance(host) }

    /**
     * Takes the next intent started from the host, or null when none was started.
     */
    private fun started() = shadowOf(host).nextStartedActivity

    @Test
    fun startVideoPlaysTheOnlineVideoWithTheConfig() {
        // The id "123" becomes the Long extra 123. userName and supportLooping go into the
        // serialized VideoPlayerConfig. screenShot false is set on BJYPlayerSDK, and the absent
        // screenRecording leaves that flag null.
        module.startVideo("123", "tok", JSON.parseObject("""{"userName":"Ann","supportLooping":true,"screenShot":false}"""))
        val intent = started()
        assertEquals(VideoPlayActivity::class.java.name, intent.component!!.className)
        assertEquals(123L, intent.getLongExtra("videoId", 0))
        val config = intent.getSerializableExtra("videoPlayerConfig") as VideoPlayerConfig
        assertEquals("Ann", config.userName)
        assertTrue(config.supportLooping)
        assertEquals(false, BJYPlayerSDK.enableScreenshot)
        assertNull(BJYPlayerSDK.enableScreenRecording)
        val screen = open(intent)
        idle(2)
        // An online video shows 00:00 as its duration here, while elapsed time follows the two
        // idled seconds.
        assertEquals("STARTED\n00:02 / 00:00", playerTime(screen))
    }

    @Test
    fun albumVariantsOpenTheVideoAndThePlaybackRoom() {
        module.startVideoWithAlbum("77", JSONObject())
        val video = started()
        assertEquals(77L, video.getLongExtra("videoId", 0))
        // Null options still start PBRoomActivity, with the room id kept as the string "88".
        module.startPlaybackWithAlbum("88", null)
        val room = started()
        assertEquals(PBRoomActivity::class.java.name, room.component!!.className)
        assertEquals("88", room.getStringExtra("pb_room_id"))
        for (intent in listOf(video, room)) {
            val screen = open(intent)
            idle(1)
            assertEquals("STARTED\n00:01 / 00:00", playerTime(screen))
        }
    }

    @Test
    fun startLocalVideoPlaysOnlyADownloadedVideo() {
        // Only video 5 is written as a finished download. Asking for 6 starts nothing; asking for
        // 5 starts an offline intent carrying that download's DownloadModel.
        writeTask(host, "five", 5, "Finish")
        module.startLocalVideo("6", JSONObject())
        assertNull(started())
        module.startLocalVideo("5", JSONObject())
        val intent = started()
        assertTrue(intent.getBooleanExtra("isOffline", false))
        assertEquals(5L, (intent.getSerializableExtra("videoDownloadModel") as DownloadModel).videoId)
        val screen = open(intent)
        idle(3)
        // Three idled seconds against the task's 60-second duration give 00:03 / 01:00.
        assertEquals("STARTED\n00:03 / 01:00", playerTime(screen))
    }

    @Test
    fun onlineAndMixedPlaybackRoomsPlay() {
        // An empty session_id arrives as "0" and clipedVersion as the int 2. With null options,
        // neither a session id nor a player config is put on the intent.
        module.startPlayback("11", "tok", JSON.parseObject("""{"session_id":"","clipedVersion":2}"""))
        val online = started()
        assertEquals("0", online.getStringExtra("pb_room_session_id"))
        assertEquals(2, online.getIntExtra("pb_room_version", -1))
        module.startPlayback("11", "tok", null)
        val bare = started()
        assertFalse(bare.hasExtra("pb_room_session_id") || bare.hasExtra("videoPlayerConfig"))
        module.startMixedPlayback("12", "mtok")
        val mixed = started()
        assertTrue(mixed.getBooleanExtra("pb_room_is_mixed", false))
        for (intent in listOf(online, bare, mixed)) {
            val screen = open(intent)
            idle(1)
            assertEquals("STARTED\n00:01 / 00:00", playerTime(screen))
        }
    }

    @Test
    fun localPlaybackShowsTheRecordedChat() {
        // The download belongs to room 21, video 9, and its signal holds two chat messages. Asking
        // for video 10 of the same room starts nothing.
        writeTask(host, "room", 9, "Finish", 21, """{"messages":[{"name":"Ann","content":"hello"},{"name":"Bo","content":"hi"}],"outline":[],"marks":[]}""")
        module.startLocalPlayback("21", "10", null)
        assertNull(started())
        module.startLocalPlayback("21", "9", JSON.parseObject("""{"session_id":"3"}"""))
        val intent = started()
        assertEquals("3", intent.getStringExtra("pb_room_session_id"))
        val screen = open(intent)
        idle(2)
        assertEquals("STARTED\n00:02 / 01:00", playerTime(screen))
        // The chat is read through the playback layout's binding: a ScrollView whose LinearLayout
        // holds one row per message, with the name in the first TextView and the content in the
        // second.
        val binding = BjyPbActivityPlaybackBinding.bind(screen.findViewById(com.baijiayun.videoplayer.ui.R.id.pb_room_root_container))
        val rows = ((binding.flPbChatContentContainer.getChildAt(0) as ScrollView).getChildAt(0) as LinearLayout)
        assertEquals(listOf("Ann hello", "Bo hi"), (0 until rows.childCount).map {
            val row = rows.getChildAt(it) as LinearLayout
            (row.getChildAt(0) as TextView).text.toString() + " " + (row.getChildAt(1) as TextView).text
        })
    }
}
