/*
 * Tests entering the live-sell room and its main screens: video, warm-up cover, chat, users sheet
 * and cards. It also holds the helpers the other room tests use. enterShow writes the room JSON
 * into the file the room reads and enters through LiveShowSDKWithUI, then runs the activity the
 * host started. idle and frame drain the paused main looper. texts and textsOf flatten visible
 * text into strings for comparison, and dialog finds a dialog fragment by tag.
 */
package com.baijiayun.liveshow.ui

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.util.Base64
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.baijiayun.livebase.context.LPConstants
import com.baijiayun.livebase.models.LPJoinCodeEnterRoomModel
import com.baijiayun.livebase.models.LPSignEnterRoomModel
import com.baijiayun.livebase.models.LPUserModel
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.models.LPMessageModel
import com.baijiayun.livecore.models.httpresponse.LPLiveCardModel
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.baijiayun.liveshow.ui.card.LiveShowCardPicturePreviewDialog
import com.baijiayun.liveshow.ui.card.LiveShowCardWebViewPreviewDialog
import com.baijiayun.liveshow.ui.mainvideopanel.VideoContainer
import com.baijiayun.liveshow.ui.user.LiveShowUserFragment
import com.baijiayun.liveuibase.databinding.BjyBaseLayoutCoverPlayerControllerBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** A live-sell room: teacher, assistant and a student (with their join codes), chat, warm-up video, a picture card. */
const val SHOW_ROOM = """{"title":"Sale","users":[
 {"number":"t1","name":"Tina","type":"Teacher","code":"tc","onStage":true,"videoOn":true,"audioOn":true},
 {"number":"a1","name":"Amy","type":"Assistant","endType":"PC_H5"},
 {"number":"s1","name":"Sam","type":"Student","code":"sc","endType":"iOS"}],
 "messages":[{"from":"t1","content":"Hello"},{"from":"a1","type":"Image","content":"pic.png"},
 {"from":"s1","type":"Reward","content":"","data":{"giftName":"Rose","giftImg":"rose.png","price":"0","isFloat":1}},
 {"from":"t1","content":"Yes","reference":{"from":"s1","content":"Is it red?"}}],
 "card":{"type":"0","name":"Shoe","desc":"Red shoe","img":"shoe.png"}}"""

/** A 1x1 GIF. */
const val GIF = "R0lGODlhAQABAIAAAP///wAAACH5BAEAAAAALAAAAAABAAEAAAICRAEAOw=="

/**
 * Runs the main-looper tasks due within the given seconds, moving the clock forward. idle() only
 * runs what is due now, while idle(2) also runs what was posted up to two seconds ahead.
 */
fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

/** Lets the screen lay out. */
fun frame() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

/** Enters the live-sell room of the room file as the uni-app module does (by code, or by sign as user), and runs the room activity. */
fun enterShow(room: String, code: String, user: LPUserModel? = null): LiveShowActivity {
    // The entry call needs a started activity to launch from. Its files dir gets the room JSON
    // before entry, so the room reads this test's data.
    val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    File(host.filesDir, LiveRoom.ROOM_FILE).writeText(room)
    // With no user, entry is by join code; with a user, a sign model carries the user and the code
    // instead.
    if (user == null) LiveShowSDKWithUI.enterRoom(host, LPJoinCodeEnterRoomModel("1", code))
    else LiveShowSDKWithUI.enterRoom(host, LPSignEnterRoomModel(1, user, code))
    // The room screen is built from the intent the host just started, so it receives whatever the
    // entry call put into it.
    val screen = Robolectric.buildActivity(LiveShowActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    // Runs the screen's posted startup work, so the returned room has joined before the test reads
    // it.
    idle()
    return screen
}

/** The texts of each row of the list, bound anew. */
fun RecyclerView.texts(): List<String> = (0 until adapter!!.itemCount).map {
    // Creates a fresh holder for every position instead of reading on-screen ones. Rows outside
    // the visible area are included, and nothing left over from recycling leaks in.
    val holder = adapter!!.createViewHolder(this, adapter!!.getItemViewType(it))
    @Suppress("UNCHECKED_CAST")
    (adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).onBindViewHolder(holder, it)
    textsOf(holder.itemView)
}

/**
 * Walks the tree depth first and joins non-empty texts of visible TextViews with "|". Anything
 * under a hidden view adds nothing, nor do views that are neither text nor group. A row with name
 * "Tina", text "Yes" and an empty view reads "Tina|Yes".
 */
fun textsOf(view: View): String = when (view) {
    is TextView -> if (view.visibility == View.VISIBLE) view.text.toString() else ""
    is android.view.ViewGroup -> if (view.visibility != View.VISIBLE) "" else (0 until view.childCount).map { textsOf(view.getChildAt(it)) }.filter { it.isNotEmpty() }.joinToString("|")
    else -> ""
}

/**
 * Null when no fragment has the tag; a fragment of another kind makes the cast throw.
 */
fun LiveShowActivity.dialog(tag: String) = supportFragmentManager.findFragmentByTag(tag) as DialogFragment?

@RunWith(RobolectricTestRunner::class)
class LiveShowRoomTest {

    @Test
    fun entersAsStudentOrTeacherAndRefusesAnEmptyCode() {
        val student = enterShow(SHOW_ROOM, "sc")
        assertEquals("Sam", student.routerViewModel.liveRoom.currentUser.name)
        // A successful join sets actionNavigateToMain to true.
        assertEquals(true, student.routerViewModel.actionNavigateToMain.value)
        // Signing in with a user model makes that user, here the teacher, the current user.
        val teacher = enterShow(SHOW_ROOM, "sign", LPUserModel("t1", "Tina", LPConstants.LPUserType.Teacher))
        assertEquals(LPConstants.LPUserType.Teacher, teacher.routerViewModel.liveRoom.currentUser.type)
        // An empty join code still starts the screen, which finishes at once after the "join code
        // is empty" toast.
        val refused = enterShow(SHOW_ROOM, "")
        assertTrue(refused.isFinishing)
        assertEquals("join code is empty", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun teacherShowsTheCameraAndStudentsThePresenterOrTheWarmUpCover() {
        val teacher = enterShow(SHOW_ROOM, "tc")
        // The first child of the video container holds the presenter's video.
        val own = teacher.findViewById<android.view.ViewGroup>(R.id.bjy_show_video_container).getChildAt(0) as VideoContainer
        assertTrue(own.isLocalVideo && own.isVideoAttached())
        assertTrue(teacher.routerViewModel.liveRoom.recorder.isPublishing)
        // The teacher's own video is labelled with the name followed by "(我)".
        assertTrue(textsOf(own).contains("Tina(我)"))

        val student = enterShow(SHOW_ROOM, "sc")
        val video = student.findViewById<android.view.ViewGroup>(R.id.bjy_show_video_container).getChildAt(0) as VideoContainer
        // A student's first video plays the teacher's stream, and the player records "video" as
        // playing for t1.
        assertEquals("t1", video.getMediaModel()!!.mediaId)
        assertEquals("video", student.routerViewModel.liveRoom.player.playing["t1"])
        assertTrue(textsOf(video).split("|").contains("Tina"))

        // A warm-up video of 125 seconds sets the seek bar's max to 125 and the total time to
        // "02:05" (2 × 60 + 5).
        val warm = enterShow(SHOW_ROOM.replace("\"title\"", "\"warmingUpVideo\":{\"duration\":125},\"title\""), "sc")
        val cover = BjyBaseLayoutCoverPlayerControllerBinding.bind(warm.findViewById<View>(R.id.cover_player_controller_seek_bar).parent as View)
        assertEquals(125, cover.coverPlayerControllerSeekBar.max)
        assertEquals("02:05", cover.coverPlayerControllerTextViewTotalTime.text.toString())
        // Dragging to 30 seeks the warm-up stream, which the player keys as "-1", and the current
        // time reads "00:30".
        shadowOf(cover.coverPlayerControllerSeekBar).onSeekBarChangeListener.onProgressChanged(cover.coverPlayerControllerSeekBar, 30, true)
        assertEquals(30, warm.routerViewModel.liveRoom.player.getCurrentPositionOfRtmpStream("-1"))
        assertEquals("00:30", cover.coverPlayerControllerTextViewCurrTime.text.toString())
        // The play-state button pauses the warm-up stream and shows the pause icon.
        cover.coverPlayerControllerImageViewPlayState.performClick()
        assertEquals(true, warm.routerViewModel.liveRoom.player.paused["-1"])
        assertEquals(View.VISIBLE, cover.coverPlayerControllerPauseIv.visibility)
        // The zoom button goes full screen, which hides the bottom bar.
        cover.coverPlayerControllerImageViewPlayZoom.performClick()
        assertEquals(View.GONE, warm.findViewById<View>(R.id.bjy_show_bottom).visibility)
        // class starts: the warm-up gives way to the presenter, and full screen ends with the cover
        warm.routerViewModel.liveRoom.requestClassStart()
        idle()
        assertEquals(View.GONE, cover.root.visibility)
        assertEquals(View.VISIBLE, warm.findViewById<View>(R.id.bjy_show_bottom).visibility)
        assertEquals("video", warm.routerViewModel.liveRoom.player.playing["t1"])
    }

    @Test
    fun chatShowsTextPictureRewardAndQuoteRowsWithReminderCopyAndReport() {
        val screen = enterShow(SHOW_ROOM, "sc")
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // Text rows read "name content". A picture row has only the name and a space, and one's
        // own reward row names the sender 我. The quote row adds the quoted text after "|".
        assertEquals(listOf("Tina Hello", "Amy ", "我 送出了Rose ", "Tina Yes|Is it red?"), list.texts())

        val room = screen.routerViewModel.liveRoom
        // messages from others follow to the end while it shows; scrolled up, they are counted instead
        repeat(12) {
            room.chatVM.receive(LPMessageModel(room.person("t1"), LPConstants.MessageType.Text, "m$it"))
            idle(1)
        }
        val reminder = screen.findViewById<TextView>(R.id.live_show_new_message_reminder)
        assertEquals(View.GONE, reminder.visibility)
        // Scrolled to the top, new messages are counted rather than followed.
        list.scrollToPosition(0)
        frame()
        repeat(2) { room.chatVM.receive(LPMessageModel(room.person("a1"), LPConstants.MessageType.Text, "new")) }
        frame()
        assertEquals("2条新消息", reminder.text.toString())
        // Tapping the reminder moves back to the end and hides it.
        reminder.performClick()
        idle(1)
        assertEquals(View.GONE, reminder.visibility)

        // a long press on another's message offers copy and report, on one's own copy only
        fun menu(row: Int): ListView {
            val item = list.findViewHolderForAdapterPosition(row)!!.itemView
            // Only a down event is sent; the one-second wait lets the long-press timeout fire and
            // open the popup menu.
            item.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1f, 1f, 0))
            idle(1)
            // The menu is the list shown in the latest popup window.
            return shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as ListView
        }
        list.scrollToPosition(0)
        frame()
        val other = menu(0)
        // Row 0 is Tina's "Hello", so its menu has two items; item 0 copies the text to the
        // clipboard.
        assertEquals(2, other.adapter.count)
        other.performItemClick(null, 0, 0)
        val clip = screen.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("Hello", clip.primaryClip!!.getItemAt(0).text.toString())
        // Item 1 reports the message, which chatVM then records.
        menu(0).performItemClick(null, 1, 1)
        idle()
        assertEquals("Hello", room.chatVM.reportedMessages.single().content)
        // Row 2 is one's own reward message, so its menu has a single item.
        assertEquals(1, menu(2).adapter.count)
    }

    @Test
    fun aLateChatGifLandsOnlyOnItsOwnRow() {
        val screen = enterShow(SHOW_ROOM, "sc")
        val gif = File(screen.cacheDir, "a.gif").apply { writeBytes(Base64.decode(GIF, Base64.DEFAULT)) }
        // The GIF message is appended after the room file's four messages, so it becomes row 4.
        screen.routerViewModel.liveRoom.chatVM.receive(LPMessageModel(screen.routerViewModel.liveRoom.person("a1"), LPConstants.MessageType.Image, gif.path))
        idle()
        // the picture row's view shows the new GIF row, then its own picture again before the GIF is loaded
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        val row = list.findViewHolderForAdapterPosition(1)!!
        // Binds the picture row's holder to the GIF row and then back to its own picture, before
        // the GIF has had time to load.
        list.adapter!!.onBindViewHolder(row, 4)
        list.adapter!!.onBindViewHolder(row, 1)
        // Gives the loads about a second, draining the looper after each pause.
        repeat(20) { Thread.sleep(50); idle() }
        // The holder shows no GIF, so the GIF load started for row 4 was not applied to the
        // rebound holder.
        assertTrue(row.itemView.findViewById<ImageView>(R.id.iv_chat_content).drawable !is GifDrawable)
    }

    @Test
    fun usersListPagesWithRoleTags() {
        // Forty-five extra students added to the room's three users make 48.
        val people = (1..45).joinToString(",") { """{"number":"p$it","name":"P$it","type":"Student"}""" }
        val screen = enterShow(SHOW_ROOM.replace("\"endType\":\"iOS\"}]", "\"endType\":\"iOS\"},$people]"), "sc")
        // The first room button opens the users sheet, tagged "users".
        screen.findViewById<android.view.ViewGroup>(R.id.bjy_show_buttons).getChildAt(0).performClick()
        idle()
        val sheet = screen.dialog("users") as LiveShowUserFragment
        val list = sheet.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // The first page holds 40 users.
        assertEquals(40, list.adapter!!.itemCount)
        // Measuring and laying out by hand creates the child rows that getChildAt reads.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 3000)
        // Tags follow roles and state: the teacher is tagged 老师 and, being on stage, 发言中; the
        // assistant is tagged 助教, and one's own row 我.
        assertEquals(listOf("Tina|老师|发言中", "Amy|助教", "Sam|我"), (0..2).map { textsOf(list.getChildAt(it)) })
        // Scrolling to the last loaded row fetches the next page, bringing the count to all 48.
        list.scrollToPosition(39)
        list.layout(0, 0, 1080, 3000)
        idle()
        assertEquals(48, list.adapter!!.itemCount)
    }

    @Test
    fun cardsPreviewThePictureAndTheWebPage() {
        val screen = enterShow(SHOW_ROOM, "sc")
        // The room file's card is shown on entry as a picture preview tagged "card".
        val picture = screen.dialog("card") as LiveShowCardPicturePreviewDialog
        // The texts before "关闭|" are cut off, leaving the card's name, description and save
        // action.
        assertEquals("Shoe|Red shoe|保存图片", textsOf(picture.requireView()).substringAfter("关闭|"))
        picture.dismiss()
        // A card of type "1" carries a link and opens in the same preview dialog; its action
        // button opens the web preview.
        screen.routerViewModel.liveRoom.liveShowVM.showLiveCard(LPLiveCardModel().apply { type = "1"; name = "Shop"; link = "https://shop.example/p1" })
        idle()
        val link = screen.dialog("card") as LiveShowCardPicturePreviewDialog
        link.requireView().findViewById<TextView>(R.id.card_action_tv).performClick()
        idle()
        val web = screen.dialog("cardWeb") as LiveShowCardWebViewPreviewDialog
        assertEquals("Shop", web.requireView().findViewById<TextView>(R.id.card_name_tv).text.toString())
        // The web preview loads the card's link.
        assertEquals("https://shop.example/p1", shadowOf(web.requireView().findViewById<android.webkit.WebView>(R.id.card_preview_webview)).lastLoadedUrl)
        // the scale icon shows where a tap goes: full screen from the half sheet, and back
        val scale = web.requireView().findViewById<ImageView>(R.id.card_scale_iv)
        // Records the icon before each of three taps. It shows where the tap goes: full screen,
        // then half, then full again.
        val icons = (0..2).map { shadowOf(scale.drawable).createdFromResId.also { scale.performClick() } }
        assertEquals(listOf(R.drawable.bjy_show_ic_scale_to_full, R.drawable.bjy_show_ic_scale_to_half, R.drawable.bjy_show_ic_scale_to_full), icons)
    }
}
