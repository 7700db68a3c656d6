package com.baijiayun.liveuibase.liveshow

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.click
import com.baijiayun.liveuibase.enter
import com.baijiayun.liveuibase.idle
import com.baijiayun.liveuibase.liveshow.shop.SearchFragment
import com.baijiayun.liveuibase.liveshow.shop.ShopContainerFragment
import com.baijiayun.liveuibase.liveshow.shop.ShopExplainFragment
import com.baijiayun.liveuibase.liveshow.shop.SortFragment
import com.baijiayun.liveuibase.room
import com.baijiayun.liveuibase.text
import com.baijiayun.liveuibase.widgets.webview.ControllerWebView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.webkit.WebView
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ShopTest {
    private val products = room(""","partnerConfig":{"enableLiveSellrecommendProductPopup":true},"products":[
        {"id":"p1","name":"Red Pen","price":12,"discountPrice":9.5,"buyUrl":"https://shop.example/p1","serialNumber":1,"onShelf":true},
        {"id":"p2","name":"Blue Pen","price":5,"discountPrice":0,"buyUrl":"https://shop.example/p2","serialNumber":2,"onShelf":true},
        {"id":"p3","name":"Book","price":30,"discountPrice":20,"serialNumber":3,"onShelf":false}]""")

    private fun RecyclerView.row(position: Int): View = findViewHolderForAdapterPosition(position)!!.itemView

    private fun RecyclerView.names() = (0 until adapter!!.itemCount).map { row(it).text(R.id.live_show_product_name) }

    private fun View.webUrl(id: Int) = shadowOf(findViewById<ControllerWebView>(id).webView as WebView).lastLoadedUrl

    @After
    fun resetClock() = RxJavaPlugins.reset()

    @Test
    fun theExplainCardShowsBigThenSmallAndOpensTheProduct() {
        val clock = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        val activity = enter("sa", products)
        val explain = ShopExplainFragment.newInstance()
        activity.show(explain)
        val view = explain.requireView()
        val container = view.findViewById<View>(R.id.shop_explain_product_container)
        activity.routerViewModel.liveRoom.liveShowVM.requestExplainProduct("p1")
        idle()
        clock.triggerActions()
        idle()
        assertEquals(View.VISIBLE, container.visibility)
        assertEquals("Red Pen", view.text(R.id.shop_explain_product_name))
        assertEquals("¥9.50", view.text(R.id.shop_explain_product_real_price))
        assertEquals("12.00", view.text(R.id.shop_explain_product_price))
        assertEquals("15s后 关闭", view.text(R.id.shop_explain_time))
        clock.advanceTimeBy(15, TimeUnit.SECONDS)
        idle()
        assertEquals(View.GONE, view.findViewById<View>(R.id.shop_explain_close_container).visibility)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.shop_explain_close_small).visibility)
        container.performClick()
        assertEquals("https://shop.example/p1", view.webUrl(R.id.shop_explain_product_detail_webview))
        activity.routerViewModel.liveRoom.liveShowVM.requestExplainProduct("")
        idle()
        assertEquals(View.GONE, container.visibility)
    }

    @Test
    fun studentsSeeTheProductsOnSaleAndBuy() {
        val activity = enter("sa", products)
        val shop = ShopContainerFragment()
        activity.show(shop)
        idle()
        val list = shop.requireView().findViewById<RecyclerView>(R.id.recycler_shop_products)
        assertEquals(listOf("Red Pen", "Blue Pen"), list.names())
        assertEquals("免费", list.row(1).text(R.id.live_show_product_real_price))
        list.row(0).click(R.id.live_show_product_buy)
        assertEquals("https://shop.example/p1", shop.requireView().webUrl(R.id.shop_product_detail_webview))
        shop.requireView().click(R.id.tv_shop_close)
        assertTrue(activity.routerViewModel.actionCloseShopFragment.value != null)
    }

    @Test
    fun teachersExplainShelveSearchAndSortProducts() {
        val activity = enter("tc", products)
        val liveShowVM = activity.routerViewModel.liveRoom.liveShowVM
        val shop = ShopContainerFragment()
        activity.show(shop)
        idle()
        val list = shop.requireView().findViewById<RecyclerView>(R.id.recycler_shop_products)
        assertEquals(listOf("Red Pen", "Blue Pen", "Book"), list.names())
        list.row(0).click(R.id.live_show_product_explain)
        assertEquals("p1", liveShowVM.explainProduct.id)
        assertEquals("取消讲解", list.row(0).text(R.id.live_show_product_explain))
        assertEquals(View.VISIBLE, list.row(0).findViewById<View>(R.id.live_show_explain_label).visibility)
        list.row(2).click(R.id.live_show_product_change_shelf_state_or_top)
        assertTrue(liveShowVM.products[2].isOnShelf)

        shop.requireView().click(R.id.tv_shop_search)
        val search = shop.childFragmentManager.fragments.filterIsInstance<SearchFragment>().single()
        search.requireView().findViewById<EditText>(R.id.et_search_content).apply {
            setText("Pen")
            onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        }
        idle()
        assertEquals("搜索结果 2 个", search.requireView().text(R.id.tv_search_result_count))
        search.requireView().click(R.id.iv_search_back)
        assertTrue(shop.childFragmentManager.fragments.isEmpty())

        shop.requireView().click(R.id.tv_shop_sort)
        val sort = shop.childFragmentManager.fragments.filterIsInstance<SortFragment>().single()
        val sorted = sort.requireView().findViewById<RecyclerView>(R.id.recycler_sort_result)
        idle()
        assertEquals("the first can't go up", false, sorted.row(0).findViewById<View>(R.id.live_show_product_change_shelf_state_or_top).isEnabled)
        sorted.row(0).click(R.id.live_show_product_check_detail_or_down)
        assertEquals(listOf("Blue Pen", "Book", "Red Pen"), sorted.names())
        sort.requireView().click(R.id.iv_sort_save)
        assertEquals(listOf("Blue Pen", "Book", "Red Pen"), liveShowVM.products.map { it.name })
        assertEquals(listOf("Blue Pen", "Book", "Red Pen"), list.names())
        assertTrue(shop.childFragmentManager.fragments.isEmpty())
    }
}
