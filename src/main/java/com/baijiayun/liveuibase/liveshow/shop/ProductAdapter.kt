/*
 * Binds a list of live-show products into RecyclerView rows whose layout and actions depend on who
 * is viewing and on whether the list is being reordered. getItemViewType picks one of four row
 * kinds from the sorting flag, the room's teacher-or-assistant role and each product's shelf
 * state. onCreateViewHolder sets the fixed text, colors and visibility once per kind, and
 * onBindViewHolder fills in product data and wires the click handlers for that kind. Shelf and
 * explain requests go to the room's liveShowVM, while detail, buy and shelf-change notices go out
 * through ProductCallback. The list is replaced with setData and, in sorting mode, reordered in
 * place by the top, bottom and drag paths.
 */
package com.baijiayun.liveuibase.liveshow.shop

import android.content.Context
import android.graphics.Paint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.baijiayun.bjyutils.drawable.DrawableBuilder
import com.baijiayun.bjyutils.toast.ToastCompat
import com.baijiayun.glide.Glide
import com.baijiayun.glide.request.RequestOptions
import com.baijiayun.livebase.context.LPConstants
import com.baijiayun.livebase.utils.ThemeDataUtil
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.models.LPLiveProductModel
import com.baijiayun.liveuibase.R
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.Collections

/**
 * isSorting and isMultiClass are fixed when the adapter is built, so a change of mode or
 * background style needs a new adapter rather than a call to setData.
 */
class ProductAdapter(
    val context: Context,
    val liveRoom: LiveRoom,
    private val isSorting: Boolean,
    val callback: ProductCallback,
    private val isMultiClass: Boolean
) : RecyclerView.Adapter<ProductAdapter.ViewHolder>() {

    /**
     * View type codes returned by getItemViewType and matched in both onCreateViewHolder and
     * onBindViewHolder, so each must stay distinct.
     */
    companion object {
        private const val ON_SALE = 0
        private const val ON_SALE_STUDENT = 1
        private const val NO_SHELF = 2
        private const val SORT_DRAG = 3
    }

    /**
     * setData keeps the reference it is given, so the top, bottom and drag moves reorder that same
     * list object, and any other holder of it sees the new order.
     */
    var productList: List<LPLiveProductModel>? = null
        private set


    /**
     * Looks up every row view once per inflated row so that binding does no view searches.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivIcon: ImageView = itemView.findViewById(R.id.live_show_product_icon)
        var tvOrder: TextView = itemView.findViewById(R.id.live_show_product_order)
        var tvProductName: TextView = itemView.findViewById(R.id.live_show_product_name)
        var tvBuy: TextView = itemView.findViewById(R.id.live_show_product_buy)
        var tvRealPrice: TextView = itemView.findViewById(R.id.live_show_product_real_price)
        var tvProductPrice: TextView = itemView.findViewById(R.id.live_show_product_price)
        var optContainer: RelativeLayout = itemView.findViewById(R.id.live_show_product_opt_container)
        var tvDetailOrDown: TextView = itemView.findViewById(R.id.live_show_product_check_detail_or_down)
        var tvChangeShelfStateOrTop: TextView = itemView.findViewById(R.id.live_show_product_change_shelf_state_or_top)
        var tvProductExplain: TextView = itemView.findViewById(R.id.live_show_product_explain)
        var tvDragTip: TextView = itemView.findViewById(R.id.tv_drag_tip)
        var tvExplainLabel: TextView = itemView.findViewById(R.id.live_show_explain_label)
        var explainLayer: View = itemView.findViewById(R.id.live_show_explain_layer)
        var container: View = itemView.findViewById(R.id.container)

        init {
            // The list price is always drawn struck through, as the original price beside the real
            // price. The flag is added to the paint's own flags, such as anti-aliasing.
            tvProductPrice.paint.apply { flags = flags or Paint.STRIKE_THRU_TEXT_FLAG }
        }
    }

    /**
     * RecyclerView reuses a holder only for rows of the same view type, so the per-kind setup done
     * here need not be repeated on bind. ON_SALE_STUDENT changes only two views and leaves the
     * rest as the layout declares them.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.bjy_base_show_item_product, viewGroup, false)
        val vh = ViewHolder(view)
        // In multi-class mode the row container gets a solid background in the theme's window
        // color, which replaces the layout's background.
        if (isMultiClass)
            vh.container.background = DrawableBuilder().solidColor(
                ThemeDataUtil.getColorFromThemeConfigByAttrId(
                    vh.container.context,
                    R.attr.base_theme_window_bg_color
                )
            ).build()
        when (viewType) {
            ON_SALE -> {
                vh.optContainer.visibility = View.VISIBLE
                vh.tvBuy.visibility = View.GONE
                vh.tvProductExplain.visibility = View.VISIBLE
                vh.tvDragTip.visibility = View.GONE
                vh.tvChangeShelfStateOrTop.text = context.getString(R.string.bjy_base_show_shop_turn_to_not_on_sale)
                vh.tvChangeShelfStateOrTop.setTextColor(ContextCompat.getColor(context, R.color.base_white))
                vh.tvChangeShelfStateOrTop.setBackgroundResource(R.drawable.live_sell_go2opt_bg)
                vh.tvDetailOrDown.text = context.getString(R.string.bjy_base_show_shop_turn_to_detail)
            }
            ON_SALE_STUDENT -> {
                vh.optContainer.visibility = View.GONE
                vh.tvBuy.visibility = View.VISIBLE
            }
            NO_SHELF -> {
                vh.optContainer.visibility = View.VISIBLE
                vh.tvBuy.visibility = View.GONE
                vh.tvProductExplain.visibility = View.GONE
                vh.tvDragTip.visibility = View.GONE
                vh.tvChangeShelfStateOrTop.text = context.getString(R.string.bjy_base_show_shop_turn_to_on_sale)
                vh.tvChangeShelfStateOrTop.setTextColor(ContextCompat.getColor(context, R.color.base_white))
                vh.tvChangeShelfStateOrTop.setBackgroundResource(R.drawable.bjy_show_bg_enable_on_sale)
                // Only this kind resets the shelf button to enabled here; for on-sale rows
                // bindOnSale decides it on every bind.
                vh.tvChangeShelfStateOrTop.isEnabled = true
                vh.tvDetailOrDown.text = context.getString(R.string.bjy_base_show_shop_turn_to_detail)
            }
            SORT_DRAG -> {
                vh.optContainer.visibility = View.VISIBLE
                vh.tvBuy.visibility = View.GONE
                vh.tvProductExplain.visibility = View.GONE
                vh.tvDragTip.visibility = View.VISIBLE
                vh.tvChangeShelfStateOrTop.text = context.getString(R.string.bjy_base_show_shop_sort_top)
                vh.tvChangeShelfStateOrTop.setTextColor(ContextCompat.getColor(context, R.color.base_white))
                vh.tvChangeShelfStateOrTop.setBackgroundResource(R.drawable.live_sell_go2opt_bg)
                vh.tvDetailOrDown.text = context.getString(R.string.bjy_base_show_shop_sort_bottom)
            }
        }
        return vh
    }

    /**
     * Sorting wins over role, so every row is SORT_DRAG while isSorting is true. Teachers and
     * assistants get ON_SALE or NO_SHELF from the product's isOnShelf, with NO_SHELF also used
     * when the list is null. Everyone else gets ON_SALE_STUDENT whatever the shelf state.
     */
    override fun getItemViewType(position: Int): Int {
        return if (isSorting) {
            SORT_DRAG
        } else if (liveRoom.isTeacherOrAssistant) {
            with(productList) {
                if (this != null) {
                    if (this[position].isOnShelf) {
                        ON_SALE
                    } else {
                        NO_SHELF
                    }
                } else {
                    NO_SHELF
                }
            }
        } else {
            ON_SALE_STUDENT
        }
    }

    /**
     * Replaces the whole list and redraws every row; passing null makes the item count 0.
     */
    fun setData(productList: List<LPLiveProductModel>?) {
        this.productList = productList
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        // The non-null assertion holds because RecyclerView binds only positions below
        // getItemCount, which is 0 while the list is null.
        val product = productList!![position]
        viewHolder.tvProductName.text = product.name
        viewHolder.tvOrder.text = initOrder(product.serialNumber)

        //老师、助教 or 老师开放学生查看商品价格，显示真实售价/原价
        if (liveRoom.currentUser.type == LPConstants.LPUserType.Student) {
            if (liveRoom.liveShowVM.isProductPriceVisible()) {
                viewHolder.tvProductPrice.visibility = View.VISIBLE
                viewHolder.tvRealPrice.visibility = View.VISIBLE
            } else {
                viewHolder.tvProductPrice.visibility = View.GONE
                viewHolder.tvRealPrice.visibility = View.GONE
            }
        }

        // A discount price of zero or less shows the free label. For example, 0 gives the free
        // text, while 12.5 is formatted as 12.50 inside the price-prefix string.
        if (product.discountPrice <= 0) {
            viewHolder.tvRealPrice.text = context.getString(R.string.bjy_base_show_shop_free)
        } else {
            viewHolder.tvRealPrice.text = String.format(
                context.getString(R.string.bjy_base_sell_price_prefix),
                DecimalFormat("0.00").format(product.discountPrice)
            )
        }
        // The list price always uses two decimals, even when the real price shows as free.
        viewHolder.tvProductPrice.text = String.format(
            context.getString(R.string.bjy_base_sell_price_prefix),
            DecimalFormat("0.00").format(product.price)
        )

        // The label and overlay mark only the row whose id matches the product the room is now
        // explaining.
        if (product.id == liveRoom.liveShowVM.explainProduct.id) {
            viewHolder.tvExplainLabel.visibility = View.VISIBLE
            viewHolder.explainLayer.visibility = View.VISIBLE
        } else {
            viewHolder.tvExplainLabel.visibility = View.GONE
            viewHolder.explainLayer.visibility = View.GONE
        }

        // Loads the image as a bitmap into the icon and shows the empty-list drawable until it
        // arrives.
        Glide.with(context)
            .asBitmap()
            .load(product.imgUrl)
            .apply(RequestOptions().placeholder(R.drawable.live_show_ic_empty_sell_list))
            .into(viewHolder.ivIcon)

        // Handlers are set again on every bind because each one captures the current product; a
        // recycled holder would otherwise act on the product it showed before.
        when (viewHolder.itemViewType) {
            ON_SALE -> {
                bindOnSale(viewHolder, product)
            }
            ON_SALE_STUDENT -> {
                viewHolder.tvBuy.setOnClickListener {
                    callback.onOpenBrowserToBuy(product)
                }
            }
            NO_SHELF -> {
                viewHolder.tvChangeShelfStateOrTop.setOnClickListener {
                    // Asks the room to put the product on sale, then tells the callback at once,
                    // without waiting for a reply.
                    liveRoom.liveShowVM.requestChangeSaleState(product.id, true)
                    callback.onProductShelfStateChanged(product, true)
                }
                viewHolder.tvDetailOrDown.setOnClickListener {
                    callback.onOpenProductDetail(product)
                }
            }
            SORT_DRAG -> {
                bindSortDrag(viewHolder)
            }
        }
    }

    /**
     * The off-sale button is disabled and greyed only for the product now being explained; when
     * nothing is explained, every on-sale row can be taken off sale.
     */
    private fun bindOnSale(viewHolder: ViewHolder, product: LPLiveProductModel) {
        viewHolder.tvChangeShelfStateOrTop.isEnabled =
            TextUtils.isEmpty(liveRoom.liveShowVM.explainProduct.id) || product.id != liveRoom.liveShowVM.explainProduct.id
        viewHolder.tvChangeShelfStateOrTop.setTextColor(
            ResourcesCompat.getColor(
                context.resources,
                if (!TextUtils.isEmpty(liveRoom.liveShowVM.explainProduct.id) && product.id == liveRoom.liveShowVM.explainProduct.id)
                    R.color.base_assistant_text_color
                else
                    R.color.base_white,
                null
            )
        )
        // The explain text uses the partner config's custom product name and falls back to a
        // built-in label when that name is empty.
        val productCustomRename =
            if (TextUtils.isEmpty(liveRoom.partnerConfig.productCustomRename)) "商品" else liveRoom.partnerConfig.productCustomRename
        // When nothing is being explained, every row offers explain. Otherwise only the explained
        // row offers cancel, and the other rows still offer explain.
        if (TextUtils.isEmpty(liveRoom.liveShowVM.explainProduct.id)) {
            viewHolder.tvProductExplain.text = context.getString(R.string.bjy_base_show_shop_explain, productCustomRename)
        } else {
            if (product.id == liveRoom.liveShowVM.explainProduct.id) {
                viewHolder.tvProductExplain.text = context.getString(R.string.bjy_base_show_shop_cancel_explain)
            } else {
                viewHolder.tvProductExplain.text = context.getString(R.string.bjy_base_show_shop_explain, productCustomRename)
            }
        }

        viewHolder.tvChangeShelfStateOrTop.setOnClickListener {
            liveRoom.liveShowVM.requestChangeSaleState(product.id, false)
            callback.onProductShelfStateChanged(product, false)
        }
        viewHolder.tvDetailOrDown.setOnClickListener {
            callback.onOpenProductDetail(product)
        }
        viewHolder.tvProductExplain.setOnClickListener {
            // Explaining needs products to be visible; otherwise a short toast is shown and no
            // request is sent.
            if (!liveRoom.liveShowVM.isProductVisible()) {
                ToastCompat.showToast(
                    context,
                    context.getString(R.string.bjy_base_show_shop_explain_before),
                    Toast.LENGTH_SHORT
                )
                return@setOnClickListener
            }
            // Tapping the explained row sends an empty id to stop explaining, and any other row
            // sends its own id. Row labels change only when the rows are bound again.
            if (!TextUtils.isEmpty(liveRoom.liveShowVM.explainProduct.id) && TextUtils.equals(
                    product.id,
                    liveRoom.liveShowVM.explainProduct.id
                )
            ) {
                liveRoom.liveShowVM.requestExplainProduct("")
            } else {
                liveRoom.liveShowVM.requestExplainProduct(product.id)
            }
        }
    }

    /**
     * Top and bottom move the tapped row and then redraw all rows, so each row's buttons and
     * enabled state are worked out again for its new place.
     */
    private fun bindSortDrag(viewHolder: ViewHolder) {
        viewHolder.tvChangeShelfStateOrTop.setOnClickListener {
            // bindingAdapterPosition is read when the button is tapped, not when the row is bound,
            // so it reflects the row's current place after earlier moves. The cast needs setData
            // to have been given an ArrayList.
            topFirst(productList as ArrayList<LPLiveProductModel>, viewHolder.bindingAdapterPosition)
            notifyDataSetChanged()
        }
        viewHolder.tvDetailOrDown.setOnClickListener {
            downLast(productList as ArrayList<LPLiveProductModel>, viewHolder.bindingAdapterPosition)
            notifyDataSetChanged()
        }
        // A single item disables both buttons, the first row disables top, the last row disables
        // bottom and middle rows enable both. With three items, position 0 can only go to the
        // bottom and position 2 only to the top.
        if (itemCount == 1) {
            viewHolder.tvChangeShelfStateOrTop.isEnabled = false
            viewHolder.tvChangeShelfStateOrTop.setTextColor(ContextCompat.getColor(context, R.color.base_assistant_text_color))

            viewHolder.tvDetailOrDown.isEnabled = false
            viewHolder.tvDetailOrDown.setTextColor(ContextCompat.getColor(context, R.color.base_assistant_text_color))
        } else {
            if (viewHolder.bindingAdapterPosition == 0) {
                viewHolder.tvChangeShelfStateOrTop.isEnabled = false
                viewHolder.tvChangeShelfStateOrTop.setTextColor(ContextCompat.getColor(context, R.color.base_assistant_text_color))
                viewHolder.tvDetailOrDown.isEnabled = true
                viewHolder.tvDetailOrDown.setTextColor(ContextCompat.getColor(context, R.color.base_white))
            } else if (viewHolder.bindingAdapterPosition == itemCount - 1) {
                viewHolder.tvChangeShelfStateOrTop.isEnabled = true
                viewHolder.tvChangeShelfStateOrTop.setTextColor(ContextCompat.getColor(context, R.color.base_white))
                viewHolder.tvDetailOrDown.isEnabled = false
                viewHolder.tvDetailOrDown.setTextColor(ContextCompat.getColor(context, R.color.base_assistant_text_color))
            } else {
                viewHolder.tvChangeShelfStateOrTop.isEnabled = true
                viewHolder.tvChangeShelfStateOrTop.setTextColor(ContextCompat.getColor(context, R.color.base_white))
                viewHolder.tvDetailOrDown.isEnabled = true
                viewHolder.tvDetailOrDown.setTextColor(ContextCompat.getColor(context, R.color.base_white))
            }
        }
    }

    /**
     * Moves the item to index 0 and shifts the earlier items down by one; for example, [A,B,C]
     * with position 2 becomes [C,A,B].
     */
    private fun topFirst(list: ArrayList<LPLiveProductModel>, position: Int) {
        val first = list.removeAt(position)
        list.add(0, first)
    }

    /**
     * Moves the item to the end; for example, [A,B,C] with position 0 becomes [B,C,A].
     */
    private fun downLast(list: ArrayList<LPLiveProductModel>, position: Int) {
        val item = list.removeAt(position)
        list.add(item)
    }

    /**
     * A negative serial number shows as "0", and any other value is printed as it is.
     */
    private fun initOrder(serialNumber: Int): String {
        return if (serialNumber < 0) "0" else serialNumber.toString()
    }

    /**
     * Swaps the entries at the two positions and animates one row moving; for example, moving 1 to
     * 2 on [A,B,C] gives [A,C,B]. Nothing happens while the list is null.
     */
    fun itemMove(fromPosition: Int, toPosition: Int) {
        productList?.run {
            Collections.swap(this, fromPosition, toPosition)
            notifyItemMoved(fromPosition, toPosition)
        }
    }

    /**
     * Zero until a non-null list has been set.
     */
    override fun getItemCount() = productList?.size ?: 0

    /**
     * Implemented by the host, which receives the row actions that the room model does not handle
     * itself, such as opening details, buying and shelf-change notices.
     */
    interface ProductCallback {
        fun onProductShelfStateChanged(productModel: LPLiveProductModel, onShelf: Boolean)
        fun onOpenProductDetail(productModel: LPLiveProductModel)
        fun onOpenBrowserToBuy(productModel: LPLiveProductModel)
        fun onExplainProduct(productModel: LPLiveProductModel)
        fun onBackToShop(fragment: Fragment)
    }
}
