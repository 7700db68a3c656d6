/*
 * Tests the graphic-live feed, the sticky chat row and the study report page, each shown on an
 * `EERoomHostActivity` entered as Ann ("sa"). The feed test loads twelve posts from the room JSON
 * and drives paging, live posts and deletions, the sort toggle and the grid layout through the
 * views. The sticky-row test builds two `StickyItemLinearLayout` rows directly with a recording
 * listener and switches them between the collapsed and detail layouts. The report test reads the
 * last URL of the `WebView`'s shadow and calls its JavaScript bridge by hand.
 */
package com.baijiayun.liveuibase.graphiclive

import android.text.SpannableStringBuilder
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.baijiayun.livebase.context.LPConstants.MessageType
import com.baijiayun.livecore.models.LPMessageModel
import com.baijiayun.livecore.models.graphiclive.LPGraphicLiveContentModel
import com.baijiayun.livecore.models.imodels.IMessageModel
import com.baijiayun.liveuibase.*
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.chat.StickyItemLinearLayout
import com.baijiayun.liveuibase.widgets.JSObj
import com.baijiayun.liveuibase.widgets.StudyReportDetailFragment
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class GraphicLiveAndChatTest {
    /**
     * Builds post i with id "g$i" and a create time whose seconds are i padded to two digits, for
     * example i=5 gives "10:00:05", so post 11 is the newest. Post 11 alone carries HTML-escaped
     * text, the others carry bold markup, and post 0 alone has two image URLs.
     */
    private fun post(i: Int) = """{"graphicId":"g$i","content":"${if (i == 11) "&lt;post 11&gt;" else "<b>post $i</b>"}","createTime":"2026-01-01 10:00:${"%02d".format(i)}"${
        if (i == 0) ""","imageUrls":["/none/a.png","/none/b.png"]""" else ""}}"""

    @Test
    fun graphicLiveShowsPagesNewestFirstAndFollowsPostsOrderAndLayout() {
        // Host nickname "Host" is what the publisher-name field shows for every post.
        val activity = enter("sa", room(""","graphicLive":{"config":{"hostNickname":"Host","status":1},
            "contents":[${(0..11).joinToString(",") { post(it) }}]}"""))
        val view = GraphicLiveFragment().also { activity.show(it); idle() }.requireView()
        val list = view.findViewById<RecyclerView>(R.id.graphic_content_recycler)
        fun first() = list.findViewHolderForAdapterPosition(0)!!.itemView
        // Only the first page of two posts is bound, and the newest post comes first.
        assertEquals(2, list.adapter!!.itemCount)
        // The escaped text of post 11 is shown unescaped as "<post 11>", after the host's name.
        assertEquals("Host: <post 11>", first().text(R.id.item_publisher_name) + ": " + first().text(R.id.item_publish_content))

        val refresh = view.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)
        refresh.autoLoadMore()
        idle()
        // One load-more brings in the remaining ten posts, for all twelve.
        assertEquals(12, list.adapter!!.itemCount)
        assertEquals("a redraw keeps the unescaped text", "<post 11>", first().text(R.id.item_publish_content))
        refresh.autoLoadMore()
        idle()
        // A further load-more with nothing left shows this toast instead of adding rows.
        assertEquals("无法加载更多", ShadowToast.getTextOfLatestToast())

        val liveEEVM = activity.room.liveEEVM
        // A live post with a later create time than post 11 goes to the top, raising the count to
        // 13.
        liveEEVM.postGraphicLive(LPGraphicLiveContentModel().apply { graphicId = "g12"; content = "new"; createTime = "2026-01-01 10:01:00" })
        idle()
        assertEquals(13, list.adapter!!.itemCount)
        assertEquals("new", first().text(R.id.item_publish_content))
        // Deleting by graphic id removes the live post again.
        liveEEVM.deleteGraphicLive("g12")
        idle()
        assertEquals(12, list.adapter!!.itemCount)

        // The sequence toggle switches to ascending order, so the oldest post, post 0, comes first
        // with its bold markup stripped.
        view.click(R.id.sequence_iv)
        assertEquals("正序", view.text(R.id.sequence_tv))
        assertEquals("post 0", first().text(R.id.item_publish_content))
        // In the grid layout the items are pictures, not posts: only post 0 has images, so there
        // are two.
        view.click(R.id.place_iv)
        assertEquals("九宫格", view.text(R.id.place_tv))
        assertEquals("the grid holds every picture", 2, list.adapter!!.itemCount)
    }

    @Test
    fun aStickyRowIsCollapsedToItsFirstRowAndExpanded() {
        val activity = enter("sa")
        // Flipped by the listener when the cancel-sticky button is pressed.
        var cancelled = false
        val listener = object : StickyItemLinearLayout.StickyItemListener {
            override fun onContentClick() {}
            override fun onCancelSticky() { cancelled = true }
            override fun onGetRewardText(message: IMessageModel, textView: TextView) = SpannableStringBuilder("reward")
            override fun onGetMixText(src: CharSequence, textView: TextView) = SpannableStringBuilder(src)
        }
        val ann = activity.room.person("s1")
        // Row 0 holds a text message and shows the cancel-sticky button; row 1 holds an image
        // message with the final flag set to true.
        val first = StickyItemLinearLayout(activity, 0).initListener(listener)
            .initValue("Ann", LPMessageModel(ann, MessageType.Text, "hello"), false).setCancelStickyVisibility(true)
        val second = StickyItemLinearLayout(activity, 1).initListener(listener)
            .initValue("Ann", LPMessageModel(ann, MessageType.Image, "/none/p.png"), true)
        // The sticky count of 3 shows only in the collapsed layout.
        first.setStickyCount(3)
        // Collapsed: the second row is hidden, the user label is gone and the text is indented
        // with two full-width spaces.
        listOf(first, second).forEach { it.updateLayoutForDetail(false) }
        val content = first.contentView
        assertEquals(View.GONE, second.contentView.visibility)
        assertEquals(View.GONE, content.findViewById<View>(R.id.fragment_chat_sticky_user).visibility)
        assertEquals("3", content.text(R.id.fragment_chat_sticky_count))
        assertEquals("　　hello", content.text(R.id.fragment_chat_sticky_content))

        // Detail: the second row and its image show, the count is hidden and the text loses its
        // indent.
        listOf(first, second).forEach { it.updateLayoutForDetail(true) }
        assertEquals(View.VISIBLE, second.contentView.visibility)
        assertEquals(View.VISIBLE, second.contentView.findViewById<View>(R.id.fragment_chat_sticky_image).visibility)
        assertEquals(View.GONE, content.findViewById<View>(R.id.fragment_chat_sticky_count).visibility)
        assertEquals("hello", content.text(R.id.fragment_chat_sticky_content))
        content.click(R.id.fragment_chat_cancel_sticky)
        assertTrue(cancelled)
    }

    @Test
    fun theStudyReportLoadsThePageAndAsksForTheBlackboardImage() {
        val activity = enter("sa")
        // Records each report number handed to the blackboard-image listener.
        val asked = mutableListOf<String?>()
        val fragment = StudyReportDetailFragment.newInstance("https://report.example/r?id=1", "n1").apply {
            setIsShowToolbar(true)
            setShowImageListener(object : StudyReportDetailFragment.ShowBlackboardImageListener {
                override fun requestImageAndShow(reportNumber: String?) { asked.add(reportNumber) }
            })
            activity.show(this)
        }
        // Finds the one `WebView` among the children of `detail_web_view` and returns its shadow;
        // `single()` throws if there is none or more than one.
        fun web(fragment: StudyReportDetailFragment) = fragment.requireView().findViewById<ViewGroup>(R.id.detail_web_view)
            .let { web -> shadowOf((0 until web.childCount).map { web.getChildAt(it) }.filterIsInstance<WebView>().single()) }
        val system = web(fragment)
        // The page loads the given URL with the `is_webview` and `argType` parameters appended.
        assertEquals("https://report.example/r?id=1&is_webview=1&argType=1", system.lastLoadedUrl)
        // The page's script reaches the app through the JavaScript interface named "bjlapp".
        val bridge = system.getJavascriptInterface("bjlapp") as JSObj
        // A flag of 0 asks for nothing and 1 asks once, passing the fragment's report number "n1".
        bridge.postMessage("""{"preview_blackboard_img":0}""")
        bridge.postMessage("""{"preview_blackboard_img":1}""")
        assertEquals(listOf("n1"), asked)
        // A URL and number set through `updateReportUrl` before the view exists are the ones
        // loaded when it shows.
        val updated = StudyReportDetailFragment.newInstance("https://report.example/r?id=1", "n1").apply {
            updateReportUrl("https://report.example/r?id=2", "n2")
            activity.show(this)
        }
        assertEquals("a report set before the view shows", "https://report.example/r?id=2&is_webview=1&argType=1", web(updated).lastLoadedUrl)
        // With the toolbar shown, its back button finishes the host activity.
        fragment.requireView().click(R.id.toolbar_back_iv)
        assertTrue(activity.isFinishing)
    }
}
