/*
 * Runs whole EE room activities under Robolectric: writeRoom puts a JSON room file in the host's
 * files dir, and enter() starts a room through LiveEESDKWithUI, takes the intent the host started
 * and opens it as a LiveEERoomActivity. Tests then click the toolbar, pick from list dialogs and
 * common dialogs, and check the windows added to the toolbox layer, the router LiveData and the
 * intents the room starts. The file is rewritten before each entry, so each entry reads the config
 * written just before it. One test swaps the Rx computation scheduler for a TestScheduler, which
 * the @After reset undoes.
 */
package com.baijiayun.liveuiee

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.baijiayun.liveuibase.graphiclive.GraphicLiveFragment
import com.baijiayun.liveuibase.listeners.CallbackManager
import com.baijiayun.liveuibase.listeners.share.LPShareListener
import com.baijiayun.liveuibase.listeners.share.LPShareModel
import com.baijiayun.liveuibase.toolbox.bonuspoints.BonusPointsWindow
import com.baijiayun.liveuibase.toolbox.livetimer.TimerWindow
import com.baijiayun.liveuibase.toolbox.redpacket.RedPacketPublishWindow
import com.baijiayun.liveuibase.widgets.setting.SettingWindow
import com.baijiayun.liveuiee.common.LiveEECommonDialog
import com.baijiayun.liveuiee.menu.announcement.LiveEEAnnouncementWindow
import org.robolectric.shadows.ShadowDialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.baijiayun.livebase.context.LPConstants
import com.baijiayun.livebase.models.LPJoinCodeEnterRoomModel
import com.baijiayun.livebase.models.LPSignEnterRoomModel
import com.baijiayun.livebase.models.LPUserModel
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.liveuiee.spealist.LiveEESpeakFragment
import com.baijiayun.uniplugin.videoplayer.open
import android.content.DialogInterface
import android.content.Intent
import com.baijiayun.bjyutils.kt.getDp
import com.baijiayun.liveuibase.EERoomHostActivity
import com.baijiayun.liveuiee.handuplist.LiveEEHandsUpListFragment
import android.graphics.drawable.ColorDrawable
import android.webkit.WebView
import com.baijiayun.liveuibase.liveshow.shop.ShopContainerFragment
import com.baijiayun.liveuibase.names
import com.baijiayun.liveuibase.row
import com.baijiayun.liveuibase.text
import com.baijiayun.liveuibase.widgets.webview.ControllerWebView
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class LiveEERoomTest {
    /**
     * A plain activity used only to start rooms; shadowOf(host).nextStartedActivity hands back the
     * intents it launched, one per call.
     */
    private val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /**
     * extra is spliced in right after partnerConfig, so it must start with a comma and hold whole
     * JSON members. The file has halls 100 and 101, t1 and s1 on stage, s2 off stage, and at most
     * 6 active users.
     */
    private fun writeRoom(context: Context, extra: String = "") = File(context.filesDir, LiveRoom.ROOM_FILE).writeText(
        """{"title":"EE 1","maxActiveUsers":6,"partnerConfig":{"enableShare":true}$extra,
        "branchHalls":[{"labelName":"","list":[{"branchRoomId":"100","branchTitle":"Main","displayOrder":0},{"branchRoomId":"101","branchTitle":"Hall 2","displayOrder":1}]}],
        "users":[${user("t1", "Tina", "Teacher", ON_STAGE)},${user("s1", "Ann", "Student", ON_STAGE)},${user("s2", "Bob")}]}""")

    /**
     * By default enters room 100 as teacher t1; the cast fails if the started intent does not open
     * a LiveEERoomActivity.
     */
    private fun enter(code: String = "t1", extra: String = ""): LiveEERoomActivity {
        writeRoom(host, extra)
        LiveEESDKWithUI.enterRoom(host, LPJoinCodeEnterRoomModel("100", code))
        val room = open(shadowOf(host).nextStartedActivity) as LiveEERoomActivity
        idle()
        return room
    }

    /**
     * Entry by join code and by signature, the first screen of a teacher, and the refusal of an
     * empty code.
     */
    @Test
    fun entersByCodeAndBySignAndBuildsTheScreen() {
        val teacher = enter()
        assertEquals("EE 1", teacher.findViewById<TextView>(R.id.room_title_tv).text)
        // The root background must be a ColorDrawable of exactly this ARGB value, or the cast or
        // the compare fails.
        assertEquals(0xFF1D1D1E.toInt(), (teacher.rootContainer.background as ColorDrawable).color)
        val parts = teacher.supportFragmentManager.fragments.map { it.javaClass }
        // containsAll lets the room hold other fragments besides these five.
        assertTrue(parts.containsAll(listOf<Class<*>>(LiveEEMainVideoFragment::class.java, LiveEEToolsFragment::class.java,
            LiveEEInteractiveFragment::class.java, LiveEESpeakFragment::class.java, BranchHallFragment::class.java)))
        assertEquals(View.VISIBLE, teacher.findViewById<View>(R.id.branch_hall_fragment_container).visibility)

        writeRoom(host)
        // Sign entry for room 100 as student s2; the room's current user then carries the name
        // given in the model.
        LiveEESDKWithUI.enterRoom(host, LPSignEnterRoomModel(100, LPUserModel("s2", "Bob", LPConstants.LPUserType.Student), "sig"))
        val student = open(shadowOf(host).nextStartedActivity) as LiveEERoomActivity
        idle()
        assertEquals("Bob", student.routerViewModel.liveRoom.currentUser.name)

        // An empty join code still starts an activity, which finishes itself and shows the English
        // error toast.
        LiveEESDKWithUI.enterRoom(host, LPJoinCodeEnterRoomModel("100", ""))
        val refused = open(shadowOf(host).nextStartedActivity)
        idle()
        assertTrue(refused.isFinishing)
        assertEquals("join code is empty", ShadowToast.getTextOfLatestToast())
    }

    private fun LiveEERoomActivity.click(id: Int) {
        findViewById<View>(id).performClick()
        idle()
    }

    /**
     * Walks the views depth first and returns the first ListView; the default argument is read on
     * each call, so it always searches the newest dialog.
     */
    private fun dialogList(view: View = ShadowDialog.getLatestDialog().window!!.decorView): ListView? = when (view) {
        is ListView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { dialogList(view.getChildAt(it)) }
        else -> null
    }

    /**
     * Labels are the toString of each adapter item, in adapter order.
     */
    private fun items(): List<String> = dialogList()!!.let { list -> (0 until list.adapter.count).map { list.adapter.getItem(it).toString() } }

    /** Picks the item of this text in the list dialog now shown. */
    private fun pick(text: String) {
        // The position is looked up by label, so callers keep working if the menu reorders its
        // entries.
        dialogList()!!.performItemClick(null, items().indexOf(text), 0)
        idle()
    }

    /**
     * The toolbox layer, where windows are added; tests identify a window by the tag of a layer
     * child.
     */
    private fun LiveEERoomActivity.layer() = findViewById<ViewGroup>(R.id.live_toolbox_layer)

    /**
     * last() takes the most recently added LiveEECommonDialog, so older dialogs left in the
     * manager are skipped; it throws when there is none.
     */
    private fun LiveEERoomActivity.commonDialog() =
        supportFragmentManager.fragments.filterIsInstance<LiveEECommonDialog>().last()

    /**
     * Only rows already laid out as RecyclerView children are searched, and first() throws when no
     * row has the title.
     */
    private fun LiveEECommonDialog.choose(title: String) {
        val recycler = requireView().findViewById<RecyclerView>(R.id.common_recycler)
        (0 until recycler.childCount).map { recycler.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.item_common_title).text == title }.performClick()
        idle()
    }

    /**
     * Builds the activity through a controller rather than the fixture so the test can drive a
     * configuration change on the same instance.
     */
    @Test
    fun thePptGoesFullScreenAndBackAndTheLayoutFollowsRotation() {
        writeRoom(host, "")
        LiveEESDKWithUI.enterRoom(host, LPJoinCodeEnterRoomModel("100", "t1"))
        val controller = Robolectric.buildActivity(LiveEERoomActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        val room = controller.get()
        idle()
        val ppt = room.routerViewModel.ppt!!
        // switch2FullScreen takes a pair of flag and item; true moves the PPT into
        // fullscreen_container, and false moves it back.
        room.routerViewModel.switch2FullScreen.value = true to ppt
        idle()
        val full = room.findViewById<ViewGroup>(R.id.fullscreen_container)
        assertEquals(1, full.childCount)
        room.routerViewModel.switch2FullScreen.value = false to ppt
        idle()
        assertEquals(0, full.childCount)
        // Back from full screen, the PPT is the only child of the interaction container again.
        assertEquals(1, room.findViewById<ViewGroup>(R.id.interaction_fragment_container).childCount)

        // The room turns itself, and the system hands it the new configuration.
        room.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        // The new configuration is a landscape copy of the current one.
        controller.configurationChange(Configuration(room.resources.configuration).apply { orientation = Configuration.ORIENTATION_LANDSCAPE })
        idle()
        // Getting the same instance back shows the room took the change without being recreated;
        // in landscape the toolbox layer sits at END.
        assertEquals(room, controller.get())
        assertEquals(Gravity.END, (room.layer().layoutParams as FrameLayout.LayoutParams).gravity)
    }

    /**
     * The teacher's more list records, shares through the listener set in CallbackManager, opens
     * settings and leaves after a confirm.
     */
    @Test
    fun theMoreListRecordsSharesOpensSettingsAndExits() {
        val shares = mutableListOf<String>()
        // The listener is set before entering, and it offers one platform, labelled WeChat.
        CallbackManager.getInstance().shareListener = object : LPShareListener {
            override fun getSharePlatforms() = arrayListOf(object : LPShareModel {
                override fun getShareIconText() = "WeChat"
                override fun getShareIconRes() = R.drawable.bjy_base_ic_shop
                override fun getShareType() = LPConstants.LPShareType.WECHAT
                override fun hasCorner() = false
            })
            override fun onShareClicked(context: Context, type: LPConstants.LPShareType) { shares.add("click $type") }
            override fun roomInfoCallback(roomId: Long, roomType: Int) { shares.add("room $roomId $roomType") }
        }
        val room = enter()
        room.click(R.id.more_item_iv)
        // The teacher's more list holds exactly these five entries in this order.
        assertEquals(listOf("举报", "云端录制", "分享", "设置", "退出教室"), items())
        pick("云端录制")
        // Picking cloud recording sets recordStatus to Recording.
        assertEquals(LPConstants.CloudRecordStatus.Recording, room.liveRoomViewModel.recordStatus.value)
        room.click(R.id.more_item_iv)
        pick("分享")
        room.commonDialog().choose("WeChat")
        // The room info callback runs before the click callback and reports room 100 with type 0.
        assertEquals(listOf("room 100 0", "click WECHAT"), shares)
        room.click(R.id.more_item_iv)
        pick("设置")
        // Settings opens as the first child of the toolbox layer.
        assertTrue(room.layer().getChildAt(0).tag is SettingWindow)
        room.click(R.id.more_item_iv)
        pick("退出教室")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // Only the positive button of the exit confirm finishes the room.
        assertTrue(room.isFinishing)
    }

    /**
     * The menu grid opens the announcement, eye care and bonus points; extra turns bonus points
     * and mix streaming on.
     */
    @Test
    fun theMenuGridOpensItsEntries() {
        val room = enter(extra = ""","bonusPoints":true,"supportMixStreaming":true,"mixMode":true,"mixStreamCDNs":2""")
        // Setting action2MenuDialog opens the grid; it is set again before each pick so a new grid
        // is shown each time.
        room.routerViewModel.action2MenuDialog.value = true
        idle()
        room.commonDialog().choose("公告")
        assertTrue(room.layer().getChildAt(0).tag is LiveEEAnnouncementWindow)
        room.routerViewModel.action2MenuDialog.value = true
        idle()
        room.commonDialog().choose("护眼模式")
        assertEquals(true, room.routerViewModel.isShowEyeCare().value)
        room.routerViewModel.action2MenuDialog.value = true
        idle()
        room.commonDialog().choose("积分")
        // The bonus points window is the last child of the layer, so it is drawn on top.
        assertTrue(room.layer().getChildAt(room.layer().childCount - 1).tag is BonusPointsWindow)
    }

    /** Confirms the menu's class switch entry of this title; the room enters again. */
    private fun LiveEERoomActivity.switchClass(entry: String): LiveEERoomActivity {
        // Opens the menu, picks the entry, confirms the alert, then opens the activity this room
        // started and lets it settle.
        routerViewModel.action2MenuDialog.value = true
        idle()
        commonDialog().choose(entry)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        return (open(shadowOf(this).nextStartedActivity) as LiveEERoomActivity).also { idle() }
    }

    /**
     * The switchClass key offers the group entry; after the switch the new room is not all in the
     * parent room, and switching back to the big class makes it so again.
     */
    @Test
    fun aConfirmedClassSwitchLastsThroughTheReEntry() {
        val groups = enter(extra = ""","switchClass":true""").switchClass("回到分组")
        assertFalse(groups.routerViewModel.liveRoom.isAllInParentRoom)
        assertTrue(groups.switchClass("回到大班").routerViewModel.liveRoom.isAllInParentRoom)
    }

    /**
     * Restores the Rx scheduler handlers after every test, so the TestScheduler set below does not
     * leak into other tests.
     */
    @After
    fun resetClock() = RxJavaPlugins.reset()

    /**
     * A selling room shows the explain card with a 15 second countdown, and the shop icon opens a
     * list of only the products on shelf.
     */
    @Test
    fun aStudentOfASellingRoomSeesTheExplainCardAndOpensTheShopFromItsIcon() {
        val clock = TestScheduler()
        // Every computation scheduler request returns this clock, so the countdown moves only when
        // the test moves the clock.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        // p1 has a discount price and a buy URL, p2 has discount 0, and p3 has no onShelf flag.
        val room = enter("s2", ""","supportLiveShow":true,"productVisible":true,"partnerConfig":{"enableLiveSellrecommendProductPopup":true},"products":[
            {"id":"p1","name":"Red Pen","price":12,"discountPrice":9.5,"buyUrl":"https://shop.example/p1","onShelf":true},
            {"id":"p2","name":"Blue Pen","price":5,"discountPrice":0,"onShelf":true},{"id":"p3","name":"Book","price":30}]""")
        val explain = room.findViewById<View>(R.id.activity_live_room_pad_shop_explain_container)
        val card = explain.findViewById<View>(R.id.shop_explain_product_container)
        room.routerViewModel.liveRoom.liveShowVM.requestExplainProduct("p1")
        idle()
        // triggerActions runs the tasks due at time zero without moving the clock.
        clock.triggerActions()
        idle()
        // Joins the name, the discount price with two decimals, the list price and the countdown
        // text, as the card shows them.
        assertEquals("Red Pen ¥9.50 12.00 15s后 关闭", listOf(R.id.shop_explain_product_name, R.id.shop_explain_product_real_price,
            R.id.shop_explain_product_price, R.id.shop_explain_time).joinToString(" ") { explain.text(it) })
        // After 15 seconds the large close button is replaced by the small one.
        clock.advanceTimeBy(15, TimeUnit.SECONDS)
        idle()
        assertEquals(View.GONE, explain.findViewById<View>(R.id.shop_explain_close_container).visibility)
        assertEquals(View.VISIBLE, explain.findViewById<View>(R.id.shop_explain_close_small).visibility)
        // A click on the card loads p1's buy URL into the card's detail web view.
        card.performClick()
        assertEquals("https://shop.example/p1", explain.webUrl(R.id.shop_explain_product_detail_webview))
        // An empty product id clears the explained product and hides the card.
        room.routerViewModel.liveRoom.liveShowVM.requestExplainProduct("")
        idle()
        assertEquals(View.GONE, card.visibility)

        assertEquals(View.VISIBLE, room.findViewById<View>(R.id.shop_menu_iv).visibility)
        room.click(R.id.shop_menu_iv)
        val shop = room.findViewById<View>(R.id.activity_live_room_pad_shop_container)
        val list = shop.findViewById<RecyclerView>(R.id.recycler_shop_products)
        // The shop lists only the products with onShelf true, so p3 is left out.
        assertEquals(listOf("Red Pen", "Blue Pen"), list.names())
        // Blue Pen, with discount price 0, shows the free label in place of a price.
        assertEquals("免费", list.row(1).text(R.id.live_show_product_real_price))
        list.row(0).findViewById<View>(R.id.live_show_product_buy).performClick()
        assertEquals("https://shop.example/p1", shop.webUrl(R.id.shop_product_detail_webview))
        shop.findViewById<View>(R.id.tv_shop_close).performClick()
        idle()
        // Closing the shop removes its ShopContainerFragment from the room.
        assertTrue(room.supportFragmentManager.fragments.none { it is ShopContainerFragment })
    }

    /**
     * Reads the URL last loaded by the WebView inside the ControllerWebView found by this id.
     */
    private fun View.webUrl(id: Int) = shadowOf(findViewById<ControllerWebView>(id).webView as WebView).lastLoadedUrl

    /**
     * The timer refuses with a toast before class starts; once class has started, the timer and
     * the red packet windows open on top of the layer.
     */
    @Test
    fun theToolboxOpensItsToolsOnceClassStarts() {
        val room = enter()
        room.showToolboxWindow()
        idle()
        room.layer().findViewById<View>(com.baijiayun.liveuibase.R.id.toolbox_timer).performClick()
        idle()
        assertEquals("课程还未开始", ShadowToast.getTextOfLatestToast())
        // No idle() runs between the class start and the next click, and the click already opens
        // the timer.
        room.routerViewModel.liveRoom.requestClassStart()
        room.layer().findViewById<View>(com.baijiayun.liveuibase.R.id.toolbox_timer).performClick()
        idle()
        assertTrue(room.layer().getChildAt(room.layer().childCount - 1).tag is TimerWindow)
        // The toolbox is shown again before the next tool is picked.
        room.showToolboxWindow()
        idle()
        room.layer().findViewById<View>(com.baijiayun.liveuibase.R.id.toolbox_red_packet).performClick()
        idle()
        assertTrue(room.layer().getChildAt(room.layer().childCount - 1).tag is RedPacketPublishWindow)
    }

    /**
     * The teacher's start button starts class; a student applies to speak, gets agreed, publishes,
     * and with liveHideStudentCamera set sees only the audio button.
     */
    @Test
    fun theToolsBarStartsClassAndAStudentAppliesToSpeak() {
        val teacher = enter()
        teacher.click(R.id.bt_start_class)
        assertTrue(teacher.routerViewModel.liveRoom.isClassStarted)

        val student = enter("s2", ""","classStarted":true,"partnerConfig":{"liveHideStudentCamera":1}""")
        student.click(R.id.tv_speak_apply)
        // The apply puts s2 into the speak queue's apply list.
        assertTrue(student.routerViewModel.liveRoom.speakQueueVM.applyList.any { it.user.number == "s2" })
        student.routerViewModel.liveRoom.speakQueueVM.agreeSpeakApply("s2")
        idle()
        assertTrue(student.routerViewModel.liveRoom.recorder.isPublishing)
        // The PPT goes to full screen and back, and the buttons are checked only after that round
        // trip.
        listOf(true, false).forEach { student.routerViewModel.switch2FullScreen.value = it to student.routerViewModel.ppt; idle() }
        assertEquals("the room hides students' cameras", View.GONE, student.findViewById<View>(R.id.tv_video).visibility)
        assertEquals(View.VISIBLE, student.findViewById<View>(R.id.tv_audio).visibility)
    }

    /**
     * The hands-up list keeps the height it was built with across an activity recreate.
     */
    @Test
    fun theHandsUpListKeepsItsHeightWhenTheScreenIsRecreated() {
        writeRoom(host)
        val screen = Robolectric.buildActivity(EERoomHostActivity::class.java, Intent().putExtra("code", "t1")).setup()
        // 100 is the height given to the list; the window adds 35 dp to it.
        LiveEEHandsUpListFragment(100).show(screen.get().supportFragmentManager, "handsUp")
        idle()
        screen.recreate()
        idle()
        val list = screen.get().supportFragmentManager.findFragmentByTag("handsUp") as LiveEEHandsUpListFragment
        // The fragment is found again by its tag after recreate, and its window height must still
        // be 100 plus 35 dp.
        assertEquals(100 + 35.getDp(), list.dialog!!.window!!.attributes.height)
    }

    /**
     * A tap on the second hall item leaves this room and enters room 101 with the same code.
     */
    @Test
    fun aBranchHallTapEntersThatHallAsTheSameUser() {
        val room = enter()
        val halls = room.supportFragmentManager.fragments.filterIsInstance<BranchHallFragment>().single()
        halls.requireView().findViewById<ViewGroup>(R.id.item_container).getChildAt(1).performClick()
        idle()
        // The started intent carries the enter model as the serializable extra enterModel.
        val model = shadowOf(room).nextStartedActivity.getSerializableExtra("enterModel") as LPJoinCodeEnterRoomModel
        assertEquals("101" to "t1", model.roomId to model.code)
        assertTrue(room.isFinishing)
    }

    /**
     * The graphicLive status and the writing board flag in the room file add the graphic live
     * fragment and the writing board.
     */
    @Test
    fun theRoomsConfigTurnsOnTheGraphicLiveFeedAndTheWritingBoard() {
        val room = enter(extra = ""","graphicLive":{"config":{"status":1}},"partnerConfig":{"liveEnableUseHandWritingBoard":true}""")
        val interactive = room.supportFragmentManager.fragments.filterIsInstance<LiveEEInteractiveFragment>().single()
        assertTrue(interactive.childFragmentManager.fragments.any { it is GraphicLiveFragment })
        assertTrue(room.writingBoard != null)
        // A new entry without the extra has no writing board.
        assertTrue(enter().writingBoard == null)
    }
}
