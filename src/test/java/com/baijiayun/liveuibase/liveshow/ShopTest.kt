/*
 * Tests the live-show shop as run by the teacher, with a student check at the end. `products` is a
 * room with Red Pen and Blue Pen on the shelf and Book without an `onShelf` key, which the tests
 * treat as off the shelf. `shop` enters with a code, shows a `ShopContainerFragment` and returns
 * the activity with it. The tests press buttons in the product, search and sort views, then check
 * `liveShowVM`'s products and the explained product. Search and sort open as the shop's only child
 * fragment and close back to none.
 */
package com.baijiayun.liveuibase.liveshow

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.baijiayun.liveuibase.*
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.liveshow.shop.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ShopTest {
    private val products = room(""","products":[
        {"id":"p1","name":"Red Pen","price":12,"discountPrice":9.5,"buyUrl":"https://shop.example/p1","onShelf":true},
        {"id":"p2","name":"Blue Pen","price":5,"discountPrice":0,"onShelf":true},{"id":"p3","name":"Book","price":30}]""")

    /**
     * Returns a pair so that tests can destructure it into activity and shop.
     */
    private fun shop(code: String, json: String = products) = enter(code, json).let { activity ->
        activity to ShopContainerFragment().also { activity.show(it); idle() }
    }

    @Test
    fun teachersExplainShelveSearchAndSortProducts() {
        val (activity, shop) = shop("tc")
        val liveShowVM = activity.room.liveShowVM
        val list = shop.requireView().findViewById<RecyclerView>(R.id.recycler_shop_products)
        assertEquals(listOf("Red Pen", "Blue Pen", "Book"), list.names())
        // Explaining row 0 makes p1 the explained product, relabels the button to cancel
        // explaining and shows the explain label.
        list.row(0).click(R.id.live_show_product_explain)
        assertEquals("p1", liveShowVM.explainProduct.id)
        assertEquals("取消讲解", list.row(0).text(R.id.live_show_product_explain))
        assertEquals(View.VISIBLE, list.row(0).findViewById<View>(R.id.live_show_explain_label).visibility)
        // Book at index 2 starts off the shelf, and this button puts it on.
        list.row(2).click(R.id.live_show_product_change_shelf_state_or_top)
        assertTrue(liveShowVM.products[2].isOnShelf)

        shop.requireView().click(R.id.tv_shop_search)
        val search = shop.childFragmentManager.fragments.single().requireView()
        // "Pen" matches Red Pen and Blue Pen, so the count reads 2.
        search.findViewById<EditText>(R.id.et_search_content).apply { setText("Pen"); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        idle()
        assertEquals("搜索结果 2 个", search.text(R.id.tv_search_result_count))
        search.click(R.id.iv_search_back)
        assertTrue(shop.childFragmentManager.fragments.isEmpty())

        shop.requireView().click(R.id.tv_shop_sort)
        val sort = shop.childFragmentManager.fragments.single().requireView()
        val sorted = sort.findViewById<RecyclerView>(R.id.recycler_sort_result)
        idle()
        // Row 0 has nothing above it, so its up button is disabled.
        assertFalse("the first can't go up", sorted.row(0).findViewById<View>(R.id.live_show_product_change_shelf_state_or_top).isEnabled)
        // The saved order below puts Red Pen last, after Blue Pen and Book, in both the view model
        // and the shop list.
        sorted.row(0).click(R.id.live_show_product_check_detail_or_down)
        sort.click(R.id.iv_sort_save)
        assertEquals(listOf("Blue Pen", "Book", "Red Pen"), liveShowVM.products.map { it.name })
        assertEquals(listOf("Blue Pen", "Book", "Red Pen"), list.names())
        assertTrue(shop.childFragmentManager.fragments.isEmpty())
    }

    @Test
    fun aMoveOfRowsOffScreenIsSavedAndTheExplainCardLetsGoOfTheRoomWhenItGoes() {
        // Twelve pens make the list longer than the screen, so the moved rows are not all bound.
        val pens = (1..12).joinToString(",") { """{"id":"p$it","name":"Pen $it","price":1,"onShelf":true}""" }
        val (activity, shop) = shop("tc", room(""","products":[$pens]"""))
        shop.requireView().click(R.id.tv_shop_sort)
        val sort = shop.childFragmentManager.fragments.single() as SortFragment
        // `itemMove(11, 10)` moves Pen 12 up one place, and saving writes it to index 10 even
        // though those rows are off screen.
        sort.adapter!!.itemMove(11, 10)
        sort.requireView().click(R.id.iv_sort_save)
        assertEquals("Pen 12", activity.room.liveShowVM.products[10].name)

        // A second activity, entered as a student, for the explain card.
        val student = enter("sa", products)
        val explain = ShopExplainFragment.newInstance().also { student.show(it) }
        student.supportFragmentManager.beginTransaction().remove(explain).commitNow()
        // After the card is removed, setting the navigation value must find no observer left, so
        // the removed card no longer observes the room host's view model.
        student.routerViewModel.actionNavigateToMain.value = true
        assertFalse(student.routerViewModel.actionNavigateToMain.hasObservers())
    }
}
