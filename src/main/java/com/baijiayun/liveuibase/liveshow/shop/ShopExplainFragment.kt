/*
 * Shows a product card to viewers while a product is being explained: either a large centred popup
 * with a 15-second countdown, or straight away a small corner card, chosen by a partner config
 * flag. Nothing is subscribed until the router's navigate-to-main action emits true. initSuccess
 * then wires four inputs: the explained-product stream, the product list stream, full-screen
 * switches and price visibility. initProduct fills the card's views, while showExplainProductBig
 * and showExplainProductSmall only swap layout params, corner radii and close controls on the same
 * container. The product field holds the card's current product, and the streams share it to skip
 * repeats and to hide the card when that product leaves the shelf.
 */
package com.baijiayun.liveuibase.liveshow.shop

import android.graphics.Color
import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.baijiayun.bjyutils.drawable.DrawableBuilder
import com.baijiayun.bjyutils.kt.dp
import com.baijiayun.bjyutils.reactivex.RxUtils
import com.baijiayun.bjyutils.screen.DisplayUtils
import com.baijiayun.glide.Glide
import com.baijiayun.livebase.context.LPConstants
import com.baijiayun.livecore.models.LPLiveProductModel
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BasePadFragment
import com.baijiayun.liveuibase.listeners.CallbackManager
import com.baijiayun.liveuibase.widgets.RadiusImageView
import com.baijiayun.liveuibase.widgets.webview.ControllerWebView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.text.DecimalFormat
import java.util.concurrent.TimeUnit

/**
 * Views are found through requireView on each use, so every id below must exist in the layout
 * returned by getLayoutId.
 */
class ShopExplainFragment: BasePadFragment() {
    public override fun getLayoutId(): Int {
        return R.layout.bjy_base_shop_explain_fragment
    }

    /**
     * Subscription to the explained-product stream; it and the three fields below are disposed in
     * onDestroyView.
     */
    private var disposableOfExplain: Disposable? = null
    /**
     * Countdown of the big popup; it is disposed before each restart, on cancel, on close and when
     * the count reaches 15.
     */
    private var disposableOfTimer: Disposable? = null
    private var disposableOfProductUpdate: Disposable? = null
    private var disposableOfProductPriceUpdate: Disposable? = null
    /**
     * True once the small layout was applied and false while the big popup shows; the full-screen
     * observer reads it to re-lay out only the small card.
     */
    private var isShowSmallWindow = false
    override fun init(view: View) {
        super.init(view)
        // The card and the countdown close area stay hidden until a product is explained.
        requireView().findViewById<ConstraintLayout>(R.id.shop_explain_product_container).visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.shop_explain_close_container).visibility = View.GONE
        // OR-ing the flag keeps the paint's other flags and adds the strike-through to the
        // original price.
        requireView().findViewById<TextView>(R.id.shop_explain_product_price).paint.apply { flags = flags or Paint.STRIKE_THRU_TEXT_FLAG }
    }



    /**
     * Lazy, so the same instance is passed to observeForever and to both removeObserver calls; a
     * fresh lambda would not match the registered observer.
     */
    private val navigateToMainObserver: Observer<Boolean> by lazy {
        Observer<Boolean> {
            // Comparing with true also skips a null value.
            if (it == true) {
                // initSuccess runs once a view: the view's next true value comes from observeActions.
                routerViewModel.actionNavigateToMain.removeObserver(navigateToMainObserver)
                initSuccess()
            }
        }
    }

    override fun observeActions() {
        // observeForever is not tied to the view lifecycle, so onDestroyView removes the observer.
        routerViewModel.actionNavigateToMain.observeForever(navigateToMainObserver)
    }

    /**
     * Removing the observer here also covers a view that is destroyed before navigate-to-main ever
     * emitted true.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        routerViewModel.actionNavigateToMain.removeObserver(navigateToMainObserver)
        RxUtils.dispose(disposableOfTimer)
        RxUtils.dispose(disposableOfExplain)
        RxUtils.dispose(disposableOfProductUpdate)
        RxUtils.dispose(disposableOfProductPriceUpdate)
    }

    /**
     * Runs once per view after the main view is ready; every subscription below reads or writes
     * the shared product field.
     */
    private fun initSuccess() {
        disposableOfExplain = routerViewModel.liveRoom.liveShowVM.observableOfProductExplain.observeOn(AndroidSchedulers.mainThread())
                .filter{
                    // Teachers and assistants never get the card, so all their emissions are
                    // dropped here.
                    !routerViewModel.liveRoom.isTeacherOrAssistant()
                }
                .subscribe { product ->
                    if (TextUtils.isEmpty(product.id)) {
                        // 取消讲解产品，关闭所有窗口
                        RxUtils.dispose(disposableOfTimer)
                        requireView().findViewById<ConstraintLayout>(R.id.shop_explain_product_container).visibility = View.GONE
                        requireView().findViewById<ConstraintLayout>(R.id.shop_explain_close_container).visibility = View.GONE
                        // Clearing the field lets the same product id show again if it is
                        // explained later.
                        this@ShopExplainFragment.product = null
                    } else {
                        // A repeat of the product already on the card is ignored, so the countdown
                        // does not restart and the layout is not reset.
                        if (product.id == this@ShopExplainFragment.product?.id) {
                            return@subscribe
                        }
                        this@ShopExplainFragment.product = product
                        initProduct(this@ShopExplainFragment.product!!)
                        // The partner flag picks the starting layout: the big popup with its
                        // countdown, or the small card at once.
                        if (routerViewModel.liveRoom.getPartnerConfig().enableLiveSellrecommendProductPopup) {
                            showExplainProductBig()
                        } else {
                            showExplainProductSmall()
                        }
                    }

                }
        // Each new product list is checked against the card: the card stays only if its product is
        // in the list and on shelf.
        disposableOfProductUpdate = routerViewModel.liveRoom.liveShowVM.observableOfSellProducts.observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The first match ends this emission. With list [A off shelf, B on shelf], a
                    // card showing B stays and a card showing A is hidden; an empty list, or no
                    // product on the card, always hides it.
                    it.forEach {productItem ->
                        if (productItem.id == product?.id && productItem.isOnShelf) {
                            return@subscribe
                        }
                    }
                    requireView().findViewById<ConstraintLayout>(R.id.shop_explain_product_container).visibility = View.GONE
                    requireView().findViewById<ConstraintLayout>(R.id.shop_explain_close_container).visibility = View.GONE
                    this@ShopExplainFragment.product = null
                }
        // The value is a pair whose first item marks full screen; the small card's right margin
        // depends on it, so the card is laid out again.
        routerViewModel.switch2FullScreen.observe(viewLifecycleOwner) {
            it?.let {
                // The big popup is centred and does not depend on full screen, so only a visible
                // small card is recomputed.
                if (isShowSmallWindow && requireView().findViewById<ConstraintLayout>(R.id.shop_explain_product_container).visibility == View.VISIBLE) {
                    showExplainProductSmall()
                }
            }

        }
        // Only students react to price visibility; the filter runs before observeOn, and the flag
        // is read from liveShowVM, not from the emitted value.
        disposableOfProductPriceUpdate = routerViewModel.liveRoom.liveShowVM.observableOfProductPriceVisible
                .filter {
                    routerViewModel.liveRoom.currentUser.type == LPConstants.LPUserType.Student
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    requireView().findViewById<ConstraintLayout>(R.id.shop_explain_product_price_container).visibility = if (routerViewModel.liveRoom.liveShowVM.isProductPriceVisible) View.VISIBLE else View.GONE
                }
    }
    /**
     * Product now on the card, or null when nothing is shown.
     */
    private var product: LPLiveProductModel? = null
    /**
     * Binds one product to the card's views and its click action; size and position are left to
     * the show methods, which the caller runs right after.
     */
    private fun initProduct(product: LPLiveProductModel) {
        this.product = product
        requireView().findViewById<ConstraintLayout>(R.id.shop_explain_product_container).setOnClickListener {
            // A registered shop callback takes the click in place of the built-in detail page;
            // with none set, buyUrl opens in the embedded web view.
            if (CallbackManager.getInstance().shopProductCallback != null) {
                CallbackManager.getInstance().shopProductCallback?.onExplainProduct(this.contextReference, product)
                return@setOnClickListener
            }
            openProductDetail(product.buyUrl)
        }
        requireView().findViewById<TextView>(R.id.shop_explain_product_name).text = product.name
        // Texts and image are bound only while the fragment has a context.
        context?.let { context ->
            if (product.discountPrice <= 0) {
                requireView().findViewById<TextView>(R.id.shop_explain_product_real_price).text = "免费"
            } else {
                // DecimalFormat("0.00") always gives two decimals: 9.5 becomes "9.50" and 12
                // becomes "12.00", which then fill the prefix format string.
                requireView().findViewById<TextView>(R.id.shop_explain_product_real_price).text = String.format(context.getString(R.string.bjy_base_sell_price_prefix), DecimalFormat("0.00").format(product.discountPrice))
            }
            requireView().findViewById<TextView>(R.id.shop_explain_product_price).text = DecimalFormat("0.00").format(product.price)


            Glide.with(context)
                    .asBitmap()
                    .load(product.imgUrl)
                    .into(requireView().findViewById<ImageView>(R.id.shop_explain_product_icon))
        }

        // Empty button text in the partner config hides the buy button; otherwise the button shows
        // that text, and the price area drops its background and takes the fixed colours.
        if (TextUtils.isEmpty(routerViewModel.liveRoom.partnerConfig.productSpeakBtnText))
            requireView().findViewById<TextView>(R.id.shop_explain_product_buy_btn).visibility = View.GONE
        else {
            requireView().findViewById<TextView>(R.id.shop_explain_product_buy_btn).text = routerViewModel.liveRoom.partnerConfig.productSpeakBtnText
            requireView().findViewById<TextView>(R.id.shop_explain_product_buy_btn).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.shop_explain_product_price_container).background =  null
            requireView().findViewById<TextView>(R.id.shop_explain_product_real_price).setTextColor(Color.parseColor("#FFF73D62"))
            requireView().findViewById<TextView>(R.id.shop_explain_product_price).setTextColor(Color.parseColor("#66FE2C55"))
        }

        // Price visibility applies only to students; other user types keep the container's current
        // visibility.
        if (routerViewModel.liveRoom.currentUser.type == LPConstants.LPUserType.Student) {
            requireView().findViewById<ConstraintLayout>(R.id.shop_explain_product_price_container).visibility = if (routerViewModel.liveRoom.liveShowVM.isProductPriceVisible) View.VISIBLE else View.GONE
        }
        // isDiscountPriceHide hides only the struck-through original price; the discounted price
        // stays.
        requireView().findViewById<TextView>(R.id.shop_explain_product_price).visibility = if (product.isDiscountPriceHide) View.GONE else View.VISIBLE
    }

    /**
     * Centred large popup whose countdown switches to the small card when it runs out or when the
     * close area is tapped.
     */
    private fun showExplainProductBig() {
        isShowSmallWindow = false
        // Any running countdown is stopped first, so two timers never write the same label.
        RxUtils.dispose(disposableOfTimer)
        // interval(0, 1s) emits 0 at once, then 1, 2 and so on, and the label shows 15 - it,
        // counting from 15s down to 0s; the tick that carries 15, about 15 seconds in, switches to
        // the small card.
        disposableOfTimer = Observable.interval(0, 1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
            requireView().findViewById<TextView>(R.id.shop_explain_time).text = "${(15 - it)}s后 关闭"
            if (it == 15L) {
                RxUtils.dispose(disposableOfTimer)
                showExplainProductSmall()
            }
        }
        requireView().findViewById<ConstraintLayout>(R.id.shop_explain_close_container).setOnClickListener {
            RxUtils.dispose(disposableOfTimer)
            showExplainProductSmall()
        }
        // The big layout uses the close area in place of the small close icon.
        requireView().findViewById<AppCompatImageView>(R.id.shop_explain_close_small).visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.shop_explain_close_container).visibility = View.VISIBLE
        // Match-constraints width and height, so the card spans the parent between the 35dp
        // margins, with height taken from the ratio.
        val layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT)
        // Constrained to the parent on all sides, which centres the card in both directions.
        layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        layoutParams.marginStart = 35f.dp.toInt()
        layoutParams.marginEnd = 35f.dp.toInt()
        // In live-show rooms that are not EE, the width is fixed at 60% of the screen height and
        // the height follows from it.
        if (routerViewModel.isSupportLiveShow() && !routerViewModel.isLiveEE()) {
            // Example: a screen height of 2000px gives a width of 1200px, and the ratio h,1:1.15
            // makes the height 1380px.
            layoutParams.width = (DisplayUtils.getScreenHeightPixels(requireContext()) * 0.6).toInt()
            layoutParams.dimensionRatio = "h,1:1.15"
        } else {
            // Otherwise the width fills the parent minus the 35dp margins and the height is width
            // × 319.47 / 296, so 296dp wide gives about 319dp high.
            layoutParams.dimensionRatio = "h, 296 : 319.47"
        }
        requireView().findViewById<ConstraintLayout>(R.id.shop_explain_product_container).layoutParams = layoutParams
        requireView().findViewById<ConstraintLayout>(R.id.shop_explain_product_container).visibility = View.VISIBLE
        // The big card uses 15dp corners, and the image's top corners get the same radius;
        // invalidate redraws the image with it.
        requireView().findViewById<ConstraintLayout>(R.id.shop_explain_product_container).background = DrawableBuilder()
                .rectangle()
                .solidColor(ContextCompat.getColor(requireContext(), R.color.base_white))
                .cornerRadius(15.dp)
                .build()
        requireView().findViewById<RadiusImageView>(R.id.shop_explain_product_icon).setLeftTopRadius(15.dp)
        requireView().findViewById<RadiusImageView>(R.id.shop_explain_product_icon).setRightTopRadius(15.dp)
        requireView().findViewById<RadiusImageView>(R.id.shop_explain_product_icon).invalidate()

    }

    /**
     * Bottom-right small card; it is also rerun on full-screen switches to update the right
     * margin.
     */
    private fun showExplainProductSmall() {
        isShowSmallWindow = true
        requireView().findViewById<AppCompatImageView>(R.id.shop_explain_close_small).visibility = View.VISIBLE
        // The small close icon only hides the container; the product field stays set, so a repeat
        // of the same id is still ignored.
        requireView().findViewById<AppCompatImageView>(R.id.shop_explain_close_small).setOnClickListener {
            requireView().findViewById<ConstraintLayout>(R.id.shop_explain_product_container).visibility = View.GONE
        }
        requireView().findViewById<ConstraintLayout>(R.id.shop_explain_close_container).visibility = View.GONE
        // Starts at 122dp wide with the height taken from a ratio; the live-show branch below
        // replaces both with fixed sizes.
        val layoutParams = ConstraintLayout.LayoutParams(122.dp, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT)
        layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        if (routerViewModel.isSupportLiveShow() && !routerViewModel.isLiveEE()) {
            layoutParams.width = 110.dp
            layoutParams.height = 184.dp
            layoutParams.bottomMargin = 54.dp
            val fullScreen = routerViewModel.switch2FullScreen.value
            // Outside full screen, the main video width dimension is added to the 60dp right
            // margin.
            if (fullScreen != null && fullScreen.first) {
                layoutParams.marginEnd = 60.dp
            } else {
                layoutParams.marginEnd = 60.dp + requireContext().resources.getDimensionPixelSize(R.dimen.bjy_base_main_video_width)
            }

        } else {
            // At 122dp width, h,13:20 gives about 188dp of height, and with a buy button h,13:22
            // gives about 206dp, leaving room for the button.
            layoutParams.dimensionRatio = if (TextUtils.isEmpty(routerViewModel.liveRoom.getPartnerConfig().productSpeakBtnText)) "h, 13 : 20" else "h, 13 : 22"
            layoutParams.marginEnd = 8.dp
            layoutParams.bottomMargin = 83.dp
        }
        requireView().findViewById<ConstraintLayout>(R.id.shop_explain_product_container).layoutParams = layoutParams
        requireView().findViewById<ConstraintLayout>(R.id.shop_explain_product_container).visibility = View.VISIBLE
        // The small card uses 4dp corners, applied to the image's top corners as well.
        requireView().findViewById<ConstraintLayout>(R.id.shop_explain_product_container).background = DrawableBuilder()
                .rectangle()
                .solidColor(ContextCompat.getColor(requireContext(), R.color.base_white))
                .cornerRadius(4.dp)
                .build()
        requireView().findViewById<RadiusImageView>(R.id.shop_explain_product_icon).setLeftTopRadius(4.dp)
        requireView().findViewById<RadiusImageView>(R.id.shop_explain_product_icon).setRightTopRadius(4.dp)
        requireView().findViewById<RadiusImageView>(R.id.shop_explain_product_icon).invalidate()
    }

    /**
     * Shows the embedded web view loaded with the given url; its opt listener hides the view
     * again.
     */
    private fun openProductDetail(url: String) {
        requireView().findViewById<ControllerWebView>(R.id.shop_explain_product_detail_webview).setOnOptListener {
            requireView().findViewById<ControllerWebView>(R.id.shop_explain_product_detail_webview).visibility = View.GONE
        }
        requireView().findViewById<ControllerWebView>(R.id.shop_explain_product_detail_webview).resetUrl(url)
        requireView().findViewById<ControllerWebView>(R.id.shop_explain_product_detail_webview).visibility = View.VISIBLE
    }

    companion object {
        /**
         * Plain constructor call; all setup happens in init, observeActions and initSuccess.
         */
        fun newInstance(): ShopExplainFragment {
            return ShopExplainFragment()
        }
    }
}
