/*
 * Fills a product list from the live room's liveShowVM: all products for a teacher or assistant,
 * the on-sale ones otherwise. It refills the list whenever the sell products stream emits. The
 * adapter reports taps back here: detail opens an in-page web view, buy prefers the host's
 * callback, and explain goes to the room. Search and sort sit over the list in a child container
 * until onBackToShop removes them.
 */
package com.baijiayun.liveuibase.liveshow.shop

import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.baijiayun.livecore.models.LPLiveProductModel
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BasePadFragment
import com.baijiayun.liveuibase.listeners.CallbackManager
import com.baijiayun.liveuibase.utils.LinearLayoutWrapManager
import com.baijiayun.liveuibase.widgets.webview.ControllerWebView

import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * The shop list that the room opens: all products for teachers and assistants, with search and
 * sort, the products on sale for students. Search and sort open over the list and come back
 * through onBackToShop.
 */
class ShopContainerFragment : BasePadFragment(), ProductAdapter.ProductCallback {

    private var adapter: ProductAdapter? = null

    override fun getLayoutId(): Int = R.layout.bjy_base_fragment_shop_container

    override fun init(view: View) {
        val liveRoom = routerViewModel.liveRoom
        // This fragment is passed as the callback, so the adapter's row actions come back to the
        // overrides below.
        adapter = ProductAdapter(contextReference, liveRoom, false, this, routerViewModel.isSupportLiveShow())
        view.findViewById<RecyclerView>(R.id.recycler_shop_products).apply {
            layoutManager = LinearLayoutWrapManager(contextReference)
            adapter = this@ShopContainerFragment.adapter
        }
        view.findViewById<View>(R.id.tv_shop_close).setOnClickListener {
            routerViewModel.actionCloseShopFragment.value = Unit
        }
        // Search and sort are hidden for other roles, so only teachers and assistants can open the
        // sub-fragments.
        val adminVisibility = if (liveRoom.isTeacherOrAssistant) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.tv_shop_search).visibility = adminVisibility
        view.findViewById<View>(R.id.tv_shop_sort).visibility = adminVisibility
        view.findViewById<View>(R.id.tv_shop_search).setOnClickListener { openOver(SearchFragment(this)) }
        view.findViewById<View>(R.id.tv_shop_sort).setOnClickListener { openOver(SortFragment(this)) }
        updateProducts()
    }

    override fun observeActions() {
        val liveShowVM = routerViewModel.liveRoom.liveShowVM
        compositeDisposable.add(liveShowVM.observableOfSellProducts.observeOn(AndroidSchedulers.mainThread())
            .subscribe { updateProducts() })
        compositeDisposable.add(liveShowVM.observableOfProductExplain.observeOn(AndroidSchedulers.mainThread())
            .subscribe { adapter?.notifyDataSetChanged() })
    }

    private fun updateProducts() {
        val liveShowVM = routerViewModel.liveRoom.liveShowVM
        val products = if (routerViewModel.liveRoom.isTeacherOrAssistant) liveShowVM.products else liveShowVM.productsOnSale
        // The empty text shows only when the chosen list has no items. requireView needs the
        // fragment's view to exist, here and when the stream subscription calls this.
        requireView().findViewById<TextView>(R.id.tv_shop_empty).visibility = if (products.isEmpty()) View.VISIBLE else View.GONE
        adapter?.setData(products)
    }

    private fun openOver(fragment: Fragment) {
        // replace swaps out whatever sub-fragment is already there, so search and sort never
        // stack.
        childFragmentManager.beginTransaction().replace(R.id.fl_shop_sub_container, fragment).commitAllowingStateLoss()
    }

    private fun openDetail(url: String?) {
        requireView().findViewById<ControllerWebView>(R.id.shop_product_detail_webview).apply {
            // The same web view serves every product: each call sets the URL anew, and the option
            // listener hides the view again.
            setOnOptListener { visibility = View.GONE }
            resetUrl(url)
            visibility = View.VISIBLE
        }
    }

    /** The list follows the service's echo of the change. */
    override fun onProductShelfStateChanged(productModel: LPLiveProductModel, onShelf: Boolean) {}

    override fun onOpenProductDetail(productModel: LPLiveProductModel) {
        openDetail(productModel.buyUrl)
    }

    override fun onOpenBrowserToBuy(productModel: LPLiveProductModel) {
        // A host callback set on CallbackManager takes over buying. Without one, the buy link
        // opens in the room's web view, the same as a detail tap.
        val callback = CallbackManager.getInstance().shopProductCallback
        if (callback != null) {
            callback.onExplainProduct(contextReference, productModel)
        } else {
            openDetail(productModel.buyUrl)
        }
    }

    override fun onExplainProduct(productModel: LPLiveProductModel) {
        // Only the product id is sent; rows redraw when observableOfProductExplain emits, not
        // here.
        routerViewModel.liveRoom.liveShowVM.requestExplainProduct(productModel.id)
    }

    override fun onBackToShop(fragment: Fragment) {
        childFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
    }
}
