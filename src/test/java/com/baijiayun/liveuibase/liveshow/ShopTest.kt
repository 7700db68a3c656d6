package com.baijiayun.liveuibase.liveshow

import android.view.View
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.baijiayun.liveuibase.*
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.liveshow.shop.*
import com.baijiayun.liveuibase.widgets.webview.ControllerWebView
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ShopTest {
    private val products = room(""","partnerConfig":{"enableLiveSellrecommendProductPopup":true},"products":[
        {"id":"p1","name":"Red Pen","price":12,"discountPrice":9.5,"buyUrl":"https://shop.example/p1","onShelf":true},
        {"id":"p2","name":"Blue Pen","price":5,"discountPrice":0,"onShelf":true},{"id":"p3","name":"Book","price":30}]""")

    private fun RecyclerView.row(position: Int): View = findViewHolderForAdapterPosition(position)!!.itemView

    private fun RecyclerView.names() = (0 until adapter!!.itemCount).map { row(it).text(R.id.live_show_product_name) }

    private fun View.webUrl(id: Int) = shadowOf(findViewById<ControllerWebView>(id).webView as WebView).lastLoadedUrl

    private fun shop(code: String) = enter(code, products).let { activity ->
        activity to ShopContainerFragment().also { activity.show(it); idle() }
    }

    @After
    fun resetClock() = RxJavaPlugins.reset()

    @Test
    fun studentsSeeTheExplainCardBigThenSmallAndTheProductsOnSale() {
        val clock = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        val (activity, shop) = shop("sa")
        val view = ShopExplainFragment.newInstance().also { activity.show(it) }.requireView()
        val card = view.findViewById<View>(R.id.shop_explain_product_container)
        activity.room.liveShowVM.requestExplainProduct("p1")
        idle()
        clock.triggerActions()
        idle()
        assertEquals("Red Pen ¥9.50 12.00 15s后 关闭", listOf(R.id.shop_explain_product_name, R.id.shop_explain_product_real_price,
            R.id.shop_explain_product_price, R.id.shop_explain_time).joinToString(" ") { view.text(it) })
        clock.advanceTimeBy(15, TimeUnit.SECONDS)
        idle()
        assertEquals(View.GONE, view.findViewById<View>(R.id.shop_explain_close_container).visibility)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.shop_explain_close_small).visibility)
        card.performClick()
        assertEquals("https://shop.example/p1", view.webUrl(R.id.shop_explain_product_detail_webview))
        activity.room.liveShowVM.requestExplainProduct("")
        idle()
        assertEquals(View.GONE, card.visibility)

        val list = shop.requireView().findViewById<RecyclerView>(R.id.recycler_shop_products)
        assertEquals(listOf("Red Pen", "Blue Pen"), list.names())
        assertEquals("免费", list.row(1).text(R.id.live_show_product_real_price))
        list.row(0).click(R.id.live_show_product_buy)
        assertEquals("https://shop.example/p1", shop.requireView().webUrl(R.id.shop_product_detail_webview))
        shop.requireView().click(R.id.tv_shop_close)
        assertNotNull(activity.routerViewModel.actionCloseShopFragment.value)
    }

    @Test
    fun teachersExplainShelveSearchAndSortProducts() {
        val (activity, shop) = shop("tc")
        val liveShowVM = activity.room.liveShowVM
        val list = shop.requireView().findViewById<RecyclerView>(R.id.recycler_shop_products)
        assertEquals(listOf("Red Pen", "Blue Pen", "Book"), list.names())
        list.row(0).click(R.id.live_show_product_explain)
        assertEquals("p1", liveShowVM.explainProduct.id)
        assertEquals("取消讲解", list.row(0).text(R.id.live_show_product_explain))
        assertEquals(View.VISIBLE, list.row(0).findViewById<View>(R.id.live_show_explain_label).visibility)
        list.row(2).click(R.id.live_show_product_change_shelf_state_or_top)
        assertTrue(liveShowVM.products[2].isOnShelf)

        shop.requireView().click(R.id.tv_shop_search)
        val search = shop.childFragmentManager.fragments.single().requireView()
        search.findViewById<EditText>(R.id.et_search_content).apply { setText("Pen"); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        idle()
        assertEquals("搜索结果 2 个", search.text(R.id.tv_search_result_count))
        search.click(R.id.iv_search_back)
        assertTrue(shop.childFragmentManager.fragments.isEmpty())

        shop.requireView().click(R.id.tv_shop_sort)
        val sort = shop.childFragmentManager.fragments.single().requireView()
        val sorted = sort.findViewById<RecyclerView>(R.id.recycler_sort_result)
        idle()
        assertFalse("the first can't go up", sorted.row(0).findViewById<View>(R.id.live_show_product_change_shelf_state_or_top).isEnabled)
        sorted.row(0).click(R.id.live_show_product_check_detail_or_down)
        sort.click(R.id.iv_sort_save)
        assertEquals(listOf("Blue Pen", "Book", "Red Pen"), liveShowVM.products.map { it.name })
        assertEquals(listOf("Blue Pen", "Book", "Red Pen"), list.names())
        assertTrue(shop.childFragmentManager.fragments.isEmpty())
    }
}
