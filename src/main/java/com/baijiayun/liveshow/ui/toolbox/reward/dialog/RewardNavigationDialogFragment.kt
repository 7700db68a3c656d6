package com.baijiayun.liveshow.ui.toolbox.reward.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowInsets
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.baijiayun.bjyutils.drawable.DrawableBuilder
import com.baijiayun.bjyutils.kt.getDp
import com.baijiayun.bjyutils.reactivex.RxUtils
import com.baijiayun.livebase.base.BaseDialogFragment
import com.baijiayun.livebase.base.BaseViewModelFactory
import com.baijiayun.livebase.widgets.dialog.CommonDialog
import com.baijiayun.liveshow.ui.R
import com.baijiayun.liveshow.ui.toolbox.reward.RewardViewModel
import com.baijiayun.liveshow.ui.toolbox.reward.fragment.CashFragment
import com.baijiayun.liveshow.ui.toolbox.reward.fragment.GiftFragment
import com.baijiayun.liveuibase.viewmodel.RouterViewModel
import com.google.android.material.tabs.TabLayout
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class RewardNavigationDialogFragment constructor(
    val tabs: List<String>,
    val routerViewModel: RouterViewModel
) : BaseDialogFragment() {

    private lateinit var rewardViewModel: RewardViewModel
    private var dismissListener: DialogInterface.OnDismissListener? = null
    private var disposableOfRequestBalance: Disposable? =null

    override fun getLayoutId(): Int {
        return R.layout.bjy_show_fragment_reward_navigation
    }

    override fun init(savedInstanceState: Bundle?, arguments: Bundle?) {
        hideTitleBar()
        contentBackgroundColor(android.R.color.transparent)

        rewardViewModel = ViewModelProvider(
            this,
            BaseViewModelFactory {
                RewardViewModel(routerViewModel)
            }
        ).get(RewardViewModel::class.java)

        rewardViewModel.tabs.clear()
        rewardViewModel.tabs.addAll(tabs)

        val pager = `$`.id(R.id.reward_view_pager).view() as ViewPager
        val tabLayout = `$`.id(R.id.reward_tab).view() as TabLayout

        pager.adapter = object : FragmentPagerAdapter(childFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount(): Int {
                return tabs.size
            }

            override fun getItem(position: Int): Fragment {
                return getFragmentByTab(tabs[position])
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return when (tabs[position]) {
                    "cash" -> {
                        getString(R.string.bjy_show_reward_tab_cash)
                    }
                    "gift" -> {
                        getString(R.string.bjy_show_reward_tab_gift)
                    }
                    else -> {
                        null
                    }
                }
            }
        }
        tabLayout.setupWithViewPager(pager)

        `$`.id(R.id.reward_window_close).clicked {
            rewardViewModel.notifyDismiss.value = true
        }

        subscribe()
    }

    private fun getFragmentByTab(tab: String): Fragment {
        return when (tab) {
            "cash" -> {
                CashFragment(rewardViewModel)
            }
            "gift" -> {
                GiftFragment(rewardViewModel)
            }
            else -> {
                CashFragment(rewardViewModel)
            }
        }
    }

    private fun subscribe() {
        rewardViewModel.notifyPhoneBind.observe(this) {
            showBindPhoneDialog()
        }

        rewardViewModel.notifyRecharge.observe(this) {
            showRemindDialog()
        }

        rewardViewModel.coinBalance.observe(this) {
            if (it.first) {
                `$`.id(R.id.tv_balance)
                    .text(
                        getString(
                            R.string.bjy_show_reward_balance_bind,
                            it.second
                        )
                    )
                `$`.id(R.id.tv_balance).visibility(View.VISIBLE)
            } else {
                `$`.id(R.id.tv_balance)
                    .text(
                        getString(
                            R.string.bjy_show_reward_balance_not_bind
                        )
                    )
                `$`.id(R.id.tv_balance).visibility(View.GONE)
            }
        }

        rewardViewModel.notifyDismiss.observe(this) {
            dismissAllowingStateLoss()
        }

        updateAccountBalance()
    }

    private fun showBindPhoneDialog() {
        rewardViewModel.notifyDismiss.value = true
        // 显示手机绑定弹框
        routerViewModel.showPhoneBindDialog.postValue(Unit)
    }

    private fun showRemindDialog() {
        val context = context?:return
        val dialog = CommonDialog(
            context,
            CommonDialog.ChoiceMode.Double_Red
        )
        dialog.setMainDisplayText("充值提示")
        dialog.setMainTextColor(ContextCompat.getColor(context, R.color.base_white))
        dialog.setSubtitleDisplayText("当前余额不足，请充值")
        dialog.setSubtitleTextColor(ContextCompat.getColor(context, R.color.base_white))
        dialog.setNegative("取消") { di, _ ->
            di.dismiss()
        }
        dialog.setPositive("确定") { di, _ ->
            di.dismiss()
            routerViewModel.showRechargeFragment.postValue(true)
            rewardViewModel.notifyDismiss.postValue(true)
        }
        dialog.setWindowBackground(
            DrawableBuilder()
                .solidColor(Color.parseColor("#292B41"))
                .cornerRadius(getDp(12))
                .build()
        )
        dialog.setWindowSize(getDp(345), getDp(188))
        dialog.show()
        dialog.window?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                it.decorView.windowInsetsController?.show(WindowInsets.Type.systemBars())
            } else {
                it.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            }
        }
    }

    // 请求用户余额
    private fun updateAccountBalance() {
        if (TextUtils.isEmpty(routerViewModel.rewardToken)) {
            `$`.id(R.id.tv_balance).visibility(View.GONE)
            return
        } else {
            RxUtils.dispose(disposableOfRequestBalance)
            disposableOfRequestBalance = rewardViewModel.routerViewModel
                .liveRoom.liveShowVM.getAccountBalance(routerViewModel.rewardToken)
                .subscribe(
                    Consumer<Int> {
                        rewardViewModel.coinBalance.value = (true to (it / 100f))
                    },
                    Consumer<Throwable> {
                        Log.d("RewardNavigationDialogFragment", "请求余额失败: ${it.message}")
                        rewardViewModel.coinBalance.value = (false to 0f)
                    }
                )
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.onDismiss(dialog)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposableOfRequestBalance?.dispose()
        disposableOfRequestBalance = null
    }

    fun setOnDismissListener(dismissListener: DialogInterface.OnDismissListener) {
        this.dismissListener = dismissListener
    }
}
