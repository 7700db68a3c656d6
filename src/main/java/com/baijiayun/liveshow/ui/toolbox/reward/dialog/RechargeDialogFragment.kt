package com.baijiayun.liveshow.ui.toolbox.reward.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.WindowManager
import android.widget.RadioGroup

import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.baijiayun.bjyutils.log.LPLogger
import com.baijiayun.livebase.base.BaseDialogFragment
import com.baijiayun.livebase.base.BaseViewModelFactory
import com.baijiayun.liveshow.ui.R
import com.baijiayun.liveshow.ui.toolbox.reward.KeyBoardObserver
import com.baijiayun.liveshow.ui.toolbox.reward.MoneyRelativeLayout
import com.baijiayun.liveshow.ui.toolbox.reward.RewardViewModel
import com.baijiayun.liveuibase.viewmodel.RouterViewModel
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

import io.reactivex.functions.Consumer

class RechargeDialogFragment(val routerViewModel: RouterViewModel) : BaseDialogFragment() {
    private lateinit var rewardViewModel: RewardViewModel
    private var keyBoardObserver: KeyBoardObserver? = null
    private var selectedBalance = 0.0f

    override fun getLayoutId(): Int = R.layout.bjy_show_fragment_recharge

    override fun init(savedInstanceState: Bundle?, bundle: Bundle?) {
        title(getString(R.string.bjy_show_recharge_title))
        setTitleBackground(ContextCompat.getDrawable(contextReference, R.drawable.bjy_base_show_bg_window_dark))
        setTitleTextColor(ContextCompat.getColor(contextReference, R.color.live_white))
        showCross()
        contentBackgroundColor(ContextCompat.getColor(contextReference, R.color.bjy_base_show_window_bg_dark_color))

        rewardViewModel = ViewModelProvider(this, BaseViewModelFactory { RewardViewModel(routerViewModel) })
                .get(RewardViewModel::class.java)
        subscribe()


        `$`.id(R.id.rg_pay_method).view<RadioGroup>().apply {
            setOnCheckedChangeListener { _, checkedId ->
                rewardViewModel.notifyPayMethod.postValue(getPayMethodById(checkedId))
            }
            clearCheck()
        }
        rewardViewModel.notifyPayMethod.postValue(RewardViewModel.PayMethod.NONE)
        selectedBalance = 0.0f
        `$`.id(R.id.tv_pay_confirm).clicked {
            when (rewardViewModel.notifyPayMethod.value) {
                RewardViewModel.PayMethod.WE_PAY -> {
                    if (selectedBalance <= 0.0f)
                        showToast("请选择或输入有效金额")
                    else
                        preRecharge(selectedBalance)
                }
                else -> {}
            }
        }

        val layout = `$`.id(R.id.rl_recharge_amount).view<MoneyRelativeLayout>().apply layout@{
            activity?.run {
                keyBoardObserver = KeyBoardObserver().apply {
                    observe(findViewById(android.R.id.content), RechargeKeyboardListener(this@layout))
                }
            }
            setItemSelectedListener(object : MoneyRelativeLayout.ItemSelectedListener {
                override fun itemSelected(money: Float, position: Int) {
                    selectedBalance = if (money > 0.0f) money else 0.0f
                    rewardViewModel.notifyPayMethod.postValue(rewardViewModel.notifyPayMethod.value)
                }

            })
        }
        val moneyItems = arrayListOf(
                MoneyRelativeLayout.MoneyModel("5.00", 5.0f, false),
                MoneyRelativeLayout.MoneyModel("10.00", 10.0f, false),
                MoneyRelativeLayout.MoneyModel("20.00", 20.0f, false),
                MoneyRelativeLayout.MoneyModel("50.00", 50.0f, false),
                MoneyRelativeLayout.MoneyModel("100.00", 100.0f, false),
                MoneyRelativeLayout.MoneyModel("200.00", 200.0f, true)
        )
        layout.post {
            addMoneyItems(layout, moneyItems)
        }
    }

    private fun addMoneyItems(layout: MoneyRelativeLayout, moneyList: ArrayList<MoneyRelativeLayout.MoneyModel>) {
        layout.addMoneyItems(moneyList, 3)
    }

    private fun subscribe() {
        rewardViewModel.coinBalance.observe(this, Observer {
            if (it.first) `$`.id(R.id.tv_all_balance).text(getString(R.string.bjy_show_reward_balance_bind, it.second))
            else dismissAllowingStateLoss()
        })
        rewardViewModel.notifyPayMethod.observe(this, Observer {
            `$`.id(R.id.tv_pay_confirm).text(if (it == RewardViewModel.PayMethod.WE_PAY) getString(R.string.bjy_show_recharge_confirm, getString(R.string.bjy_show_recharge_wepay), selectedBalance) else "请选择一种支付方式")
        })
        updateAccountBalance()
    }

    private fun updateAccountBalance() {
        rewardViewModel.routerViewModel.liveRoom.liveShowVM.getAccountBalance(routerViewModel.rewardToken)
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        Consumer {
                            // balance arrives in cents
                            rewardViewModel.coinBalance.value = true to it / 100f
                        },
                        Consumer {
                            showToast("验证信息失效，请重新绑定：${it.message}")
                            rewardViewModel.coinBalance.value = false to 0.0f
                        }
                )
    }

    private fun getPayMethodById(resId: Int) =
            if (resId == R.id.rb_wepay) RewardViewModel.PayMethod.WE_PAY else RewardViewModel.PayMethod.NONE

    private fun preRecharge(money: Float) {
        rewardViewModel.routerViewModel.liveRoom.liveShowVM.getObservableOfStartRecharge((money * 100).toInt(), routerViewModel.rewardToken)
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        Consumer {
                            dismissAllowingStateLoss()
                            rewardViewModel.routerViewModel.callUpWePay.value = it
                        },
                        Consumer {
                            LPLogger.e("wtf", "获取充值订单信息失败 ${it.message}")
                            showToast("获取充值订单信息失败：${it.message}")
                        }
                )
    }

    override fun setWindowParams(windowParams: WindowManager.LayoutParams?) {
        super.setWindowParams(windowParams)
        windowParams!!.run {
            height = height / 4 * 5
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        keyBoardObserver?.release()
    }

    private var dismissListener: DialogInterface.OnDismissListener? = null

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.onDismiss(dialog)
    }

    fun setOnDismissListener(dismissListener: DialogInterface.OnDismissListener) {
        this.dismissListener = dismissListener
    }
}
