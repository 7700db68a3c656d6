/*
 * Runs a product search panel for a live room. Pressing the keyboard's search action or tapping
 * the search icon sends the typed text to the room's live-show view model. The results fill a
 * ProductAdapter list, along with a result count and an empty-state icon and text. Whenever the
 * room's sell-product list changes, the current text is searched again, and the rows are redrawn
 * when a product explain event arrives. Leaving the panel goes through the callback passed in.
 */
package com.baijiayun.liveuibase.liveshow.shop

import android.annotation.SuppressLint
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.baijiayun.bjyutils.drawable.DrawableBuilder
import com.baijiayun.bjyutils.kt.getDp
import com.baijiayun.bjyutils.reactivex.RxUtils
import com.baijiayun.livebase.utils.ThemeDataUtil
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.models.LPLiveProductModel
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BasePadFragment
import com.baijiayun.liveuibase.databinding.BjyShowFragmentShopSearchBinding
import com.baijiayun.liveuibase.utils.LinearLayoutWrapManager
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class SearchFragment(val callback: ProductAdapter.ProductCallback) : BasePadFragment() {

    /**
     * Resolved on first access and then kept, so routerViewModel must already hold the room when
     * init or observeActions first reads this.
     */
    val liveRoom: LiveRoom by lazy {
        routerViewModel.liveRoom
    }

    var binding: BjyShowFragmentShopSearchBinding? = null

    var adapter: ProductAdapter? = null

    private var disposeOfSearchResult: Disposable? = null

    override fun getLayoutId(): Int {
        return R.layout.bjy_show_fragment_shop_search
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun init(view: View) {
        super.init(view)
        binding = BjyShowFragmentShopSearchBinding.bind(view)
        binding?.apply {
            ivSearchBack.setOnClickListener {
                callback.onBackToShop(this@SearchFragment)
            }
            // Returning false leaves the action unconsumed, so the text field's own editor-action
            // handling still runs after the search is sent.
            etSearchContent.setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    requestSearch(etSearchContent.text.toString())
                }
                return@OnEditorActionListener false
            })

            // Taps that come within 500 ms of an accepted tap are dropped. For example, taps at 0,
            // 200 and 600 ms send two searches, at 0 and 600 ms.
            compositeDisposable.add(
                    RxUtils.clicks(ivStartSearch)
                            .throttleFirst(500L, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe {
                                requestSearch(etSearchContent.text.toString())
                            }
            )
            // The adapter is built in browsing mode, not sorting mode, and shares the caller's
            // callback for row actions.
            adapter = ProductAdapter(contextReference,liveRoom,
                isSorting = false,
                callback,
                routerViewModel.isSupportLiveShow())

            recyclerSearchResult.layoutManager = LinearLayoutWrapManager(contextReference)
            recyclerSearchResult.adapter = adapter
            // Starts from an empty list, so the count reads 0 and the empty state shows before any
            // search is made.
            updateSearchResult(arrayListOf())

            if (routerViewModel.isSupportLiveShow()) {
                container.background = DrawableBuilder()
                    .rectangle()
                    .cornerRadius(8.getDp())
                    .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(container.context, R.attr.base_theme_window_bg_color))
                    .build()
            }
        }
    }

    override fun observeActions() {
        compositeDisposable.add(
                liveRoom.liveShowVM.observableOfSellProducts.observeOn(AndroidSchedulers.mainThread()).subscribe {
                    binding?.apply {
                        requestSearch(etSearchContent.text.toString())
                    }
                }
        )
        compositeDisposable.add(
                liveRoom.liveShowVM.observableOfProductExplain.observeOn(AndroidSchedulers.mainThread()).subscribe {
                    // No new query is made here; the existing rows are only rebound so their
                    // explain state can change.
                    adapter?.notifyDataSetChanged()
                }
        )
    }

    private fun requestSearch(query: String) {
        // Dropping the pending request first means a slow older query cannot overwrite the result
        // of a newer one. This subscription is kept out of compositeDisposable and is released in
        // onDestroyView.
        RxUtils.dispose(disposeOfSearchResult)
        disposeOfSearchResult = liveRoom.liveShowVM.getObservableOfSearchResults(query)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { result ->
                    updateSearchResult(result.productModels)
                }
    }

    /**
     * Does nothing once binding is null. Otherwise, a list of 3 products writes 3 into the count
     * string and hides the empty icon and text.
     */
    private fun updateSearchResult(searchResult: List<LPLiveProductModel>) {
        binding?.apply {
            if (searchResult.isEmpty()) {
                tvSearchResultCount.text = getString(R.string.bjy_base_show_shop_search_result, 0)
                ivSearchEmptyIcon.visibility = View.VISIBLE
                tvSearchEmptyDesc.visibility = View.VISIBLE
            } else {
                tvSearchResultCount.text = getString(R.string.bjy_base_show_shop_search_result, searchResult.size)
                ivSearchEmptyIcon.visibility = View.GONE
                tvSearchEmptyDesc.visibility = View.GONE
            }
            adapter?.setData(searchResult)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Needed because this request is held outside compositeDisposable.
        disposeOfSearchResult?.dispose()
        disposeOfSearchResult = null
    }
}
