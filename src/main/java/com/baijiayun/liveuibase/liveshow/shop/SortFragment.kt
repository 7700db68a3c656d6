/*
 * Lets the host reorder the products on sale by dragging rows in a ProductAdapter that is in
 * sorting mode. Saving sends the adapter's current order to the live-show view model and, on
 * success, returns through the callback. The rows are loaded from productsOnSale at init and
 * loaded again each time the sell-product list is emitted. Drags go from MoveCallback to
 * adapter.itemMove, and MoveAdapterObserver responds to any move notification the adapter sends by
 * refreshing the top and down buttons of the two rows involved.
 */
package com.baijiayun.liveuibase.liveshow.shop

import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.baijiayun.bjyutils.drawable.DrawableBuilder
import com.baijiayun.bjyutils.kt.getDp
import com.baijiayun.bjyutils.reactivex.RxUtils
import com.baijiayun.livebase.utils.ThemeDataUtil
import com.baijiayun.livecore.models.LPLiveProductModel
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BasePadFragment
import com.baijiayun.liveuibase.databinding.BjyShowFragmentShopSortBinding
import com.baijiayun.liveuibase.utils.LinearLayoutWrapManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class SortFragment(val callback: ProductAdapter.ProductCallback) : BasePadFragment() {

    /**
     * Registered on the adapter in init and unregistered in onDestroy, so it lives as long as the
     * adapter field rather than the view.
     */
    private val moveAdapterObserver = MoveAdapterObserver()

    var binding: BjyShowFragmentShopSortBinding? = null

    var adapter: ProductAdapter? = null

    private var disposeOfSort: Disposable? = null

    override fun getLayoutId(): Int {
        return R.layout.bjy_show_fragment_shop_sort
    }

    override fun init(view: View) {
        super.init(view)
        binding = BjyShowFragmentShopSortBinding.bind(view)
        binding?.apply {
            ivSortBack.setOnClickListener {
                callback.onBackToShop(this@SortFragment)
            }
            // Sends adapter.productList in its current dragged order. A save still pending is
            // dropped first, so repeated taps leave only the last one running. Only success closes
            // the panel; on failure the stack trace is printed and the panel stays open.
            ivSortSave.setOnClickListener {
                adapter?.let {
                    RxUtils.dispose(disposeOfSort)
                    disposeOfSort = routerViewModel.liveRoom.liveShowVM.requestSortOnSellProducts(it.productList)
                            .subscribe(
                                    { callback.onBackToShop(this@SortFragment) },
                                    { error -> error.printStackTrace() }
                            )
                }
            }

            adapter = ProductAdapter(contextReference,routerViewModel.liveRoom, isSorting = true,
                    callback,
                    routerViewModel.isSupportLiveShow())
            // Registered before the adapter is attached, so move notifications from the first drag
            // are already observed.
            adapter?.registerAdapterDataObserver(moveAdapterObserver)
            recyclerSortResult.layoutManager = LinearLayoutWrapManager(contextReference)
            recyclerSortResult.adapter = adapter
            // Hooks drag handling onto the list; MoveCallback decides which directions are allowed
            // and forwards each step to the adapter.
            val itemTouchHelper = ItemTouchHelper(MoveCallback())
            itemTouchHelper.attachToRecyclerView(recyclerSortResult)
            // Fills the list once from the room's current on-sale products; later updates come
            // from observeActions.
            updateSortResult(routerViewModel.liveRoom.liveShowVM.productsOnSale )
            if (routerViewModel.isSupportLiveShow()) {
                container.background = DrawableBuilder()
                        .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(view.context, R.attr.base_theme_window_bg_color))
                        .cornerRadius(8.getDp())
                        .build()
            }
        }
    }

    override fun observeActions() {
        super.observeActions()
        compositeDisposable.add(
            routerViewModel.liveRoom.liveShowVM.observableOfSellProducts.observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    binding?.apply {
                        // Reloads from productsOnSale rather than from the emitted value, and
                        // skips the reload once binding is null.
                        updateSortResult(routerViewModel.liveRoom.liveShowVM.productsOnSale)
                    }
                }
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        adapter?.unregisterAdapterDataObserver(moveAdapterObserver)
        // Dropping the pending save keeps its success callback from firing after the fragment is
        // gone.
        RxUtils.dispose(disposeOfSort)
    }

    private fun updateSortResult(products: List<LPLiveProductModel>) {
        binding?.apply {
            if (products.isEmpty()) {
                ivSortEmptyIcon.visibility = View.VISIBLE
                tvSortEmptyDesc.visibility = View.VISIBLE
            } else {
                ivSortEmptyIcon.visibility = View.GONE
                tvSortEmptyDesc.visibility = View.GONE
            }
            adapter?.setData(products)
        }
    }

    /**
     * Allows dragging up and down only; the swipe flags are 0, so onSwiped is never reached.
     * ItemTouchHelper calls onMove again as a drag crosses each row, so a long drag becomes a
     * chain of one-step moves.
     */
    inner class MoveCallback : ItemTouchHelper.Callback() {
        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            return makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN,
                0)
        }

        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            // Passes the adapter positions of the dragged row and of the row it is over. Returning
            // true accepts the step, so the drag can continue from the new spot.
            adapter?.itemMove(viewHolder.bindingAdapterPosition, target.bindingAdapterPosition)
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) { }
    }


    /**
     * Listens to the sorting adapter and fixes the enabled state of the first-row and last-row
     * buttons after each move.
     */
    inner class MoveAdapterObserver : RecyclerView.AdapterDataObserver() {
        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount)
            // A move onto the same position changes no row's place, so no buttons need updating.
            if (fromPosition == toPosition) return
            binding?.run {
                // Only the two rows that swapped get their buttons refreshed; a moved row may now
                // be first or last, or may have left either end. A row not laid out has no holder
                // and gets its buttons when it is bound.
                val fromVH = recyclerSortResult.findViewHolderForAdapterPosition(fromPosition) as ProductAdapter.ViewHolder?
                val toVH = recyclerSortResult.findViewHolderForAdapterPosition(toPosition) as ProductAdapter.ViewHolder?
                adapter?.let {
                    // maxPosition is the last index. With 5 rows it is 4, so a row moved to 4 has
                    // its down button disabled and the row moved out of 4 has both buttons
                    // enabled.
                    updateVHEnableStatus(fromVH, fromPosition, it.itemCount - 1)
                    updateVHEnableStatus(toVH, toPosition, it.itemCount - 1)
                }
            }
        }

        // The first item can't be moved further up and the last one can't be moved further down.
        private fun updateVHEnableStatus(viewHolder: ProductAdapter.ViewHolder?, position: Int, maxPosition: Int) {
            // A row that is not on screen has no holder here; it is left alone.
            viewHolder ?: return
            // Position 0 is checked before maxPosition. In a one-row list both are 0, so the first
            // branch wins.
            when (position) {
                0 -> {
                    viewHolder.tvChangeShelfStateOrTop.isEnabled = false
                    viewHolder.tvChangeShelfStateOrTop.setTextColor(ContextCompat.getColor(contextReference,
                        R.color.base_assistant_text_color))
                    viewHolder.tvDetailOrDown.isEnabled = true
                    viewHolder.tvDetailOrDown.setTextColor(ContextCompat.getColor(contextReference, R.color.base_white))
                }
                maxPosition -> {
                    viewHolder.tvChangeShelfStateOrTop.isEnabled = true
                    viewHolder.tvChangeShelfStateOrTop.setTextColor(ContextCompat.getColor(contextReference, R.color.base_white))
                    viewHolder.tvDetailOrDown.isEnabled = false
                    viewHolder.tvDetailOrDown.setTextColor(ContextCompat.getColor(contextReference,
                        R.color.base_assistant_text_color))
                }
                else -> {
                    viewHolder.tvChangeShelfStateOrTop.isEnabled = true
                    viewHolder.tvChangeShelfStateOrTop.setTextColor(ContextCompat.getColor(contextReference, R.color.base_white))
                    viewHolder.tvDetailOrDown.isEnabled = true
                    viewHolder.tvDetailOrDown.setTextColor(ContextCompat.getColor(contextReference,
                        R.color.base_white))
                }
            }
        }

    }

}
