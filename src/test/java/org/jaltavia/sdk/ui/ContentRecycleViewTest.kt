/*
 * Robolectric tests of ContentRecycleView, a list of statistics cards plus a card holding the SDK
 * log list. Each test creates the base cards and then feeds BRTCStatistics and log lines. It then
 * lays the panel out so the cards bind, and checks the adapter item count or card text found by
 * view id. Together the counts show that the base cards and the log take three items, and that
 * each remote user in the latest statistics adds one.
 */
package org.jaltavia.sdk.ui

import android.app.Activity
import android.view.View
import android.widget.TextView
import org.jaltavia.R
import org.jaltavia.sdk.model.output.BRTCStatistics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ContentRecycleViewTest {
    private val panel = ContentRecycleView(Robolectric.buildActivity(Activity::class.java).setup().get())

    private fun layout() {
        // The exact 720×4000 measure and the layout make the RecyclerView bind its cards; without
        // a layout it has no child views for findViewById to reach.
        panel.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        panel.layout(0, 0, 720, 4000)
    }

    /**
     * Gives rtt 42, one local stream at 640x360, and one remote stream at 320x180 for each id
     * given.
     */
    private fun stats(vararg remoteIds: String) = BRTCStatistics().apply {
        rtt = 42
        localArray.add(BRTCStatistics.BRTCLocalStatistics().apply { width = 640; height = 360 })
        remoteIds.forEach { id -> remoteArray.add(BRTCStatistics.BRTCRemoteStatistics().apply { userId = id; width = 320; height = 180 }) }
    }

    private fun text(id: Int) = panel.findViewById<TextView>(id).text.toString()

    @Test
    fun showsBaseCardsRemoteCardsAndLog() {
        panel.createBaseCardItem()
        panel.setLocalUserId("me")
        panel.updateStatistics(stats("a", "b"))
        // The same two users are sent twice, yet the count is 5, so repeated ids add no cards.
        panel.updateStatistics(stats("a", "b"))
        panel.addLog(SdkLogRecyclerView.SdkLogLevel.INFO, "enterRoom")
        layout()
        assertEquals(5, panel.adapter!!.itemCount)
        assertTrue(text(R.id.global_statistics).contains("RTT: 42"))
        assertEquals("me", text(R.id.local_uid))
        assertTrue(text(R.id.local_stream_statistics).contains("本地流数量: 1"))
        assertTrue(text(R.id.remote_stream_statistics).contains("分辨率: 320x180"))
        assertEquals(1, panel.findViewById<SdkLogRecyclerView>(R.id.sdk_log_recycle_view).adapter!!.itemCount)
    }

    @Test
    fun cardsUpdateAfterLayoutAndKeepEveryLogOnce() {
        panel.createBaseCardItem()
        // Here the cards are bound before the statistics arrive. The texts checked below must
        // update on the next layout.
        layout()
        panel.updateStatistics(stats("a"))
        panel.addLog(SdkLogRecyclerView.SdkLogLevel.INFO, "enterRoom")
        panel.addLog(SdkLogRecyclerView.SdkLogLevel.WARN, "publish")
        layout()
        assertTrue(text(R.id.global_statistics).contains("RTT: 42"))
        val log = panel.findViewById<SdkLogRecyclerView>(R.id.sdk_log_recycle_view)
        assertEquals(2, log.adapter!!.itemCount)
        // A full rebind must not add the log lines to the log list again; the count stays 2.
        panel.adapter!!.notifyDataSetChanged()
        layout()
        assertEquals(2, log.adapter!!.itemCount)
    }

    @Test
    fun removesEveryRemoteCardThatLeftAndNeverTheLocalOne() {
        panel.createBaseCardItem()
        panel.setLocalUserId("me")
        panel.updateStatistics(stats("a", "b", "c"))
        // Users a and b are absent from the newer statistics, so their cards go and the count
        // falls from 6 to 4.
        panel.updateStatistics(stats("c"))
        assertEquals(4, panel.adapter!!.itemCount)
        // "ME" differs from the local id "me" only in case; the count stays 4, and re-adding "c",
        // which already has a card, adds nothing.
        panel.removeRemoteUserCardItem("ME")
        panel.addRemoteUserCardItem("c")
        assertEquals(4, panel.adapter!!.itemCount)
        panel.removeRemoteUserCardItem("C")
        panel.setLocalUserId("me2")
        panel.updateStatistics(stats())
        assertEquals(3, panel.adapter!!.itemCount)
    }
}
