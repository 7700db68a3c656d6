package com.baijiayun.liveshow.ui.toolbox.reward

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.baijiayun.liveuibase.viewmodel.RouterViewModel

/** What a rewards dialog and its tabs share. */
class RewardViewModel(val routerViewModel: RouterViewModel) : ViewModel() {
    enum class PayMethod { NONE, WE_PAY }

    /** The tabs shown: "cash", "gift". */
    val tabs = ArrayList<String>()
    val notifyPayMethod = MutableLiveData<PayMethod>()
    /** Whether the reward account answered, and its balance in yuan. */
    val coinBalance = MutableLiveData<Pair<Boolean, Float>>()
    /** A reward needs a bound phone first. */
    val notifyPhoneBind = MutableLiveData<Unit>()
    /** A reward needs more balance first. */
    val notifyRecharge = MutableLiveData<Unit>()
    /**
     * Set to true after a reward goes through (RewardBaseFragment.startReward), to close the
     * dialog.
     */
    val notifyDismiss = MutableLiveData<Boolean>()
}
