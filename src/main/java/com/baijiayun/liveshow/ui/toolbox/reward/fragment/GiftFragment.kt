/*
 * Shows the router view model's gift list as a horizontally paged grid, tracks which gift is
 * selected and sends it through the reward base class. init restores a selection saved in
 * routerViewModel.lastGiftSelected, then clears it. The config-change observer rebuilds the image
 * cache and rebinds the adapter. The adapter reads and writes the fragment's selectedPosition and
 * drawableList, so the cache must match the gift list's size before setDatas runs. Tapping a gift
 * swaps its price for a send button, which calls clickToStartReward to check phone binding,
 * balance and send rate before startReward.
 */
package com.baijiayun.liveshow.ui.toolbox.reward.fragment

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.baijiayun.bjyutils.screen.DisplayUtils
import com.baijiayun.glide.Glide
import com.baijiayun.glide.request.RequestOptions
import com.baijiayun.glide.request.target.SimpleTarget
import com.baijiayun.glide.request.transition.Transition
import com.baijiayun.livecore.LiveSDK
import com.baijiayun.livecore.models.livereward.LPLiveRewardConfigModel
import com.baijiayun.liveshow.ui.R
import com.baijiayun.liveshow.ui.toolbox.reward.RewardViewModel
import com.baijiayun.liveshow.ui.view.HorizontalPageLayoutManager
import com.baijiayun.liveshow.ui.view.PageIndicator
import com.baijiayun.liveshow.ui.view.PageScrollHelper
import com.baijiayun.liveuibase.listeners.CallbackManager

class GiftFragment(rewardViewModel: RewardViewModel) : RewardBaseFragment(rewardViewModel) {
    private var giftAdapter: GiftAdapter? = null
    /**
     * Index into giftModels of the selected gift, or -1 for none; the adapter updates it on tap,
     * and clickToStartReward uses it to pick the gift to send.
     */
    private var selectedPosition = -1
    /**
     * One slot per gift for its loaded image, indexed by adapter position; a new all-null array
     * replaces it whenever the gift list is set, so slots never belong to an old list.
     */
    lateinit var drawableList: Array<Drawable?>

    override fun getLayoutId(): Int {
        return R.layout.bjy_show_fragment_gift
    }

    override fun init(view: View) {
        super.init(view)

        // Sized before setDatas below, so drawableList[position] in onBindViewHolder stays in
        // range.
        drawableList = Array(rewardViewModel.routerViewModel.giftModels.size) { null }
        // 上次选中位置
        selectedPosition = routerViewModel.lastGiftSelected
        // Cleared right after reading, so a saved selection is restored only once.
        routerViewModel.lastGiftSelected = -1
        val recyclerView: RecyclerView = view.findViewById(R.id.recyclerView)
        val recyclerViewIndicator: PageIndicator = view.findViewById(R.id.recyclerViewIndicator)
        giftAdapter = GiftAdapter()
        if (DisplayUtils.isPad(requireContext())) {
            recyclerView.layoutManager = HorizontalPageLayoutManager(1, 8)
        } else {
            recyclerView.layoutManager = HorizontalPageLayoutManager(2, 4)
        }
        val mPageSnapHelper = PageScrollHelper()
        recyclerView.adapter = giftAdapter
        // 设置滚动辅助工具
        mPageSnapHelper.setUpRecycleView(recyclerView)
        recyclerViewIndicator.attachToRecyclerView(recyclerView, mPageSnapHelper)
        // 页码随数据改变更新
        giftAdapter?.registerAdapterDataObserver(recyclerViewIndicator.adapterDataObserver)
        giftAdapter?.setDatas(rewardViewModel.routerViewModel.giftModels)
    }


    override fun observeActions() {
        super.observeActions()
        rewardViewModel.routerViewModel.notifyGiftConfigChange.observe(this) {
            // The cache is rebuilt before rebinding, so no position of the new list shows an image
            // loaded for the old one.
            drawableList = Array(rewardViewModel.routerViewModel.giftModels.size) { null }
            giftAdapter?.setDatas(rewardViewModel.routerViewModel.giftModels)
        }
    }

    inner class GiftAdapter : RecyclerView.Adapter<GiftViewHolder>() {
        private var items: List<LPLiveRewardConfigModel> = ArrayList()
        /**
         * Holder that currently shows the selected gift, or null once that holder was rebound to
         * another gift; a new tap resets its look.
         */
        private var lastSelectedViewHolder: GiftViewHolder? = null
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val giftView = inflater.inflate(R.layout.bjy_show_item_gift, parent, false)
            return GiftViewHolder(giftView)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: GiftViewHolder, position: Int) {
            val data = items[position]
            // 记录上次选中
            if (selectedPosition == position) {
                lastSelectedViewHolder?.itemView?.isSelected = false
                holder.itemView.isSelected = true
                lastSelectedViewHolder = holder
                updateViewSelected(holder, data)
            } else {
                // A holder bound to another gift no longer shows the selected one.
                if (lastSelectedViewHolder == holder) lastSelectedViewHolder = null
                holder.itemView.isSelected = false
                updateViewNormal(holder, data)
            }
            // The listener captures this bind's position and data, and every bind sets a new
            // listener, so both match the gift the holder shows.
            holder.itemView.setOnClickListener {
                it.isSelected = true
                updateViewSelected(holder, data)

                // The bounds check guards against a stale selection after setDatas shrinks the
                // list; a selectedPosition of -1 means nothing was selected yet, and tapping the
                // selected gift again keeps it selected.
                if (selectedPosition != -1 && selectedPosition < items.size && selectedPosition != position) {
                    lastSelectedViewHolder?.itemView?.isSelected = false
                    // lastSelectedViewHolder is null once it was bound to another gift, so only the
                    // view that still shows the old item is reset.
                    updateViewNormal(lastSelectedViewHolder, items[selectedPosition])
                }
                selectedPosition = position
                lastSelectedViewHolder = holder

                // The global listener is notified only after the selection state is updated.
                CallbackManager.getInstance().giftClickListener?.onClick(data)
            }
            // Images load only while the fragment is attached; a cached drawable is reused so
            // paging back does not reload from the network. The tag marks the gift the holder
            // shows now, so a load that ends after the holder was bound again is only cached.
            holder.ivGift.setTag(R.id.bjy_show_item_tag_key, data)
            context?.let {
                if (drawableList[position] != null) {
                    holder.ivGift.setImageDrawable(drawableList[position])
                } else {
                    // The cache of the list this load is for, even if the gift list changes meanwhile.
                    val cache = drawableList
                    Glide.with(it)
                        .load(data.imgUrl)
                        .apply(RequestOptions().placeholder(R.drawable.bjy_show_ic_gift_placeholder))
                        .into(object : SimpleTarget<Drawable>() {
                            override fun onLoadStarted(placeholder: Drawable?) {
                                holder.ivGift.setImageDrawable(placeholder)
                            }

                            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                                // 缓存已加载的礼物图片
                                cache[position] = resource
                                // Example: the holder started loading gift A, then was rebound to
                                // gift B; A's image is cached in A's slot but not shown, since the
                                // tag is now B.
                                if (holder.ivGift.getTag(R.id.bjy_show_item_tag_key) === data) {
                                    holder.ivGift.setImageDrawable(resource)
                                }
                            }
                        })
                }
            }
            // The sticky badge shows only for gifts whose specialEffects is nonzero.
            holder.ivSticky.visibility = if (data.specialEffects == 0) View.GONE else View.VISIBLE
        }

        /**
         * Replaces the list reference and rebinds every holder, so each one rechecks selection and
         * cache; callers reset drawableList to the new size first.
         */
        fun setDatas(items: List<LPLiveRewardConfigModel>) {
            this.items = items
            notifyDataSetChanged()
        }

        /**
         * Moves the price into the name line (0.0f shows the free text) and shows the send button,
         * whose listener sends at this gift's price.
         */
        private fun updateViewSelected(holder: GiftViewHolder, data: LPLiveRewardConfigModel) {
            holder.tvPrice.visibility = View.GONE
            holder.tvGiftName.text = if (data.price == 0.0f) getString(R.string.bjy_show_reward_free)
            else getString(R.string.bjy_show_reward_gift_price, data.price)
            holder.tvGiftSend.visibility = View.VISIBLE
            holder.tvGiftSend.setOnClickListener {
                clickToStartReward(data.price)
            }
        }

        /**
         * holder may be null when the old selection's holder was rebound, and then nothing
         * changes; otherwise restores price and name, hides the send button and drops its
         * listener.
         */
        private fun updateViewNormal(holder: GiftViewHolder?, data: LPLiveRewardConfigModel) {
            holder?.apply {
                tvPrice.text = if (data.price == 0.0f) getString(R.string.bjy_show_reward_free)
                else getString(R.string.bjy_show_reward_gift_price, data.price)
                tvPrice.visibility = View.VISIBLE
                tvGiftName.text = data.name
                tvGiftSend.visibility = View.GONE
                tvGiftSend.setOnClickListener(null)
            }
        }

    }

    class GiftViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivGift: ImageView = itemView.findViewById(R.id.iv_gift)
        val ivSticky: ImageView = itemView.findViewById(R.id.iv_sticky)
        val tvPrice: TextView = itemView.findViewById(R.id.tv_gift_price)
        val tvGiftName: TextView = itemView.findViewById(R.id.tv_gift_name)
        val tvGiftSend: TextView = itemView.findViewById(R.id.tv_gift_send)

        init {
            // The item background is set once when the holder is created, not on every bind.
            itemView.background = ContextCompat.getDrawable(itemView.context,
                    R.drawable.bjy_show_bg_reward_item)
        }
    }

    override fun clickToStartReward(price: Float?) {
        // Null or zero price is a free gift: it skips the phone and balance checks and only passes
        // through the send-rate limit.
        if (price == null || price == 0f) {
            // 限制打赏频率
            val nowTime = System.currentTimeMillis()
            // A rejected tap does not update lastClickTimeMillis, so the wait counts from the last
            // accepted send; e.g. taps at t and t+1 ms inside the timeout send once.
            if (nowTime - routerViewModel.lastClickTimeMillis < LiveSDK.LIVE_SHOW_GIFT_SEND_TIME_OUT) {
                showToastMessage("请勿频繁打赏")
                return
            }
            routerViewModel.lastClickTimeMillis = nowTime
            // The send button appears only after a tap has set selectedPosition.
            startReward(rewardViewModel.routerViewModel.giftModels[selectedPosition])
            return
        }
        if (isNotBindPhone()) {
            rewardViewModel.notifyPhoneBind.value = Unit
            // The selection is kept in the router view model, so init restores it when this
            // fragment is shown again after the phone-binding step.
            routerViewModel.lastGiftSelected = selectedPosition
            return
        }
        // 余额不足时通知充值
        if (isNotEnoughBalance(price)) {
            rewardViewModel.notifyRecharge.value = Unit
            // Saved for the same reason as above, so the chosen gift stays selected after
            // recharging.
            routerViewModel.lastGiftSelected = selectedPosition
            return
        }
        // 限制打赏频率
        val nowTime = System.currentTimeMillis()
        // The rate check comes after the binding and balance checks, so a tap stopped by those
        // does not start the wait.
        if (nowTime - routerViewModel.lastClickTimeMillis < LiveSDK.LIVE_SHOW_GIFT_SEND_TIME_OUT) {
            showToastMessage("请勿频繁打赏")
            return
        }
        routerViewModel.lastClickTimeMillis = nowTime
        startReward(rewardViewModel.routerViewModel.giftModels[selectedPosition])
    }

    override fun isNotEnoughBalance(price: Float): Boolean {
        // The balance is the second value of the coinBalance pair; a balance equal to the price
        // counts as enough.
        return rewardViewModel.coinBalance.value!!.second < price
    }
}
