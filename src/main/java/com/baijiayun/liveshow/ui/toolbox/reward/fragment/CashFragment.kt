/*
 * Displays cash reward amounts in a RecyclerView paged by HorizontalPageLayoutManager, with a
 * trailing custom-amount entry. Tapping a preset amount marks it selected and shows its send
 * button, while the custom entry opens a dialog instead. Both routes end in clickToStartReward,
 * which checks the amount, phone binding, balance and send interval before calling startReward.
 * The selected position is written to routerViewModel.lastCashSelected when the user is sent off
 * to bind a phone or recharge, and init reads it back once.
 */
package com.baijiayun.liveshow.ui.toolbox.reward.fragment

import android.app.Dialog
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.baijiayun.livecore.LiveSDK
import com.baijiayun.livecore.models.livereward.LPLiveRewardConfigModel
import com.baijiayun.liveshow.ui.R
import com.baijiayun.liveshow.ui.toolbox.reward.RewardViewModel
import com.baijiayun.liveshow.ui.toolbox.reward.dialog.CustomCashDialog
import com.baijiayun.liveshow.ui.view.HorizontalPageLayoutManager
import com.baijiayun.liveuibase.listeners.CallbackManager

class CashFragment(rewardViewModel: RewardViewModel) : RewardBaseFragment(rewardViewModel) {

    private var cashAdapter: CashAdapter? = null
    /**
     * Adapter position of the highlighted amount, or -1 for none.
     */
    private var selectedPosition: Int = -1

    override fun getLayoutId(): Int = R.layout.bjy_show_fragment_cash

    override fun init(view: View) {
        super.init(view)
        selectedPosition = routerViewModel.lastCashSelected
        // Cleared after reading so the saved selection is restored only once.
        routerViewModel.lastCashSelected = -1
        cashAdapter = CashAdapter()
        view.findViewById<RecyclerView>(R.id.cash_recyclerView).apply {
            layoutManager = HorizontalPageLayoutManager(2, 3)
            adapter = cashAdapter
        }
        cashAdapter?.setDatas(rewardViewModel.routerViewModel.cashModels)
    }

    override fun observeActions() {
        super.observeActions()
        // When the config changes, the list is rebuilt but selectedPosition is kept, so the
        // highlight stays on the same index even if the amount there has changed.
        rewardViewModel.routerViewModel.notifyCashConfigChange.observe(this) {
            cashAdapter?.setDatas(rewardViewModel.routerViewModel.cashModels)
        }
    }

    override fun clickToStartReward(price: Float?) {
        // A null price comes from an item whose text toFloatOrNull cannot parse, or from no
        // selection.
        if (price == null || price <= 0) {
            showToastMessage("请选择打赏金额")
            return
        }
        // For example, with minSetupMoney 5 a price of 3 stops here with the minimum shown in the
        // toast.
        if (price < routerViewModel.minSetupMoney) {
            showToastMessage("自定义金额低于最低额度¥${routerViewModel.minSetupMoney}")
            return
        }
        when {
            isNotBindPhone() -> {
                rewardViewModel.notifyPhoneBind.value = Unit
                // Saved so that init can highlight the same amount when this fragment is created
                // again.
                routerViewModel.lastCashSelected = selectedPosition
            }
            isNotEnoughBalance(price) -> {
                rewardViewModel.notifyRecharge.value = Unit
                routerViewModel.lastCashSelected = selectedPosition
            }
            else -> {
                val currentTimeMillis = System.currentTimeMillis()
                // The last send time is stored on routerViewModel, so it outlives this fragment,
                // and sends closer together than LIVE_SHOW_GIFT_SEND_TIME_OUT are refused.
                if (currentTimeMillis - routerViewModel.lastClickTimeMillis < LiveSDK.LIVE_SHOW_GIFT_SEND_TIME_OUT) {
                    showToastMessage("请勿频繁打赏")
                } else {
                    routerViewModel.lastClickTimeMillis = currentTimeMillis
                    // Only the price is set on the config model.
                    startReward(LPLiveRewardConfigModel(null, null, 0).apply {
                        this.price = price
                    })
                }

            }
        }

    }

    override fun isNotEnoughBalance(price: Float): Boolean {
        // Throws if coinBalance has no value yet; a balance of 5 with a price of 10 returns true.
        return rewardViewModel.coinBalance.value!!.second == 0f || rewardViewModel.coinBalance.value!!.second < price
    }

    inner class CashAdapter : RecyclerView.Adapter<CashViewHolder>() {

        private var COMMON_CASH = 0
        private val CUSTOM_CASH = 1

        private var items: List<String> = ArrayList()


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CashViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.bjy_show_item_cash, parent, false)
            return CashViewHolder(view)
        }

        override fun getItemCount(): Int = items.size

        override fun getItemViewType(position: Int): Int {
            // setDatas always appends the custom label, so the last position is the custom entry.
            return if (position == items.size - 1) CUSTOM_CASH else COMMON_CASH
        }

        override fun onBindViewHolder(viewHolder: CashViewHolder, position: Int) {
            val item = items[position]
            when (viewHolder.itemViewType) {
                CUSTOM_CASH -> {
                    // The custom label is shown as-is, without the currency sign.
                    viewHolder.tvPrice.text = item
                }
                else -> {
                    viewHolder.tvPrice.text = "¥$item"
                }
            }
            // Selection is redrawn on every bind, so notifyDataSetChanged after a click clears the
            // highlight on the previously chosen row.
            if (selectedPosition == position) {
                updateViewSelected(viewHolder, item.toFloatOrNull())
            } else {
                updateViewNormal(viewHolder)
            }
            viewHolder.itemView.setOnClickListener {
                if (viewHolder.itemViewType == CUSTOM_CASH) {
                    // The custom entry leaves selectedPosition alone, and the dialog's price goes
                    // straight into the same checks.
                    showCustomCashDialog { price -> clickToStartReward(price) }
                } else {
                    updateViewSelected(viewHolder, item.toFloatOrNull())
                    selectedPosition = position
                    // The external listener receives the raw amount string, without the currency
                    // sign.
                    CallbackManager.getInstance().cashClickListener?.onClick(item)
                    notifyDataSetChanged()
                }
            }
        }

        fun setDatas(items: List<String>) {
            // The input is copied so that adding the label does not change the caller's list.
            val list = ArrayList<String>(items)
            list.add("自定义")
            this.items = list
            notifyDataSetChanged()
        }

        private fun updateViewSelected(holder: CashViewHolder, cash: Float?) {
            holder.itemView.isSelected = true
            holder.tvGiftSend.visibility = View.VISIBLE

            // The amount is captured at bind time.
            holder.tvGiftSend.setOnClickListener {
                clickToStartReward(cash)
            }
        }

        private fun updateViewNormal(holder: CashViewHolder?) {
            holder?.itemView?.isSelected = false
            holder?.tvGiftSend?.visibility = View.GONE
            // Removing the listener keeps a recycled holder from sending an amount it no longer
            // shows.
            holder?.tvGiftSend?.setOnClickListener(null)
        }


        private fun showCustomCashDialog(action: ((price: Float) -> Unit)? = null) {
            // The dialog is dismissed before the price is passed on.
            val customCashDialog = CustomCashDialog(requireContext()) { dialog: Dialog, price: Float ->
                dialog.dismiss()
                action?.invoke(price)
            }
            customCashDialog.show()

            // 获取 Dialog 的 Window 对象
            val window = customCashDialog.window
            // The dialog's window is read only after show().
            if (window != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // Android 11 (API 30) 及以上版本使用 WindowInsetsController 显示系统栏
                    val windowInsetsController = window.decorView.windowInsetsController
                    windowInsetsController?.show(WindowInsets.Type.systemBars())
                } else {
                    // Android 11 以下版本使用旧方式显示系统栏
                    window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                }
            }
        }

    }

    class CashViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        val tvPrice: TextView = itemView.findViewById(R.id.tvCashPrice)
        val tvGiftSend: TextView = itemView.findViewById(R.id.tvCashSend)

        init {
            // Each holder gets its own drawable instance, whose selected state follows isSelected.
            itemView.background = ContextCompat.getDrawable(itemView.context, R.drawable.bjy_show_bg_reward_item)
        }
    }
}
