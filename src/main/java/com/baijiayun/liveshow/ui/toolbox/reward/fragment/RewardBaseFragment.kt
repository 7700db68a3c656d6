/*
 * A rewards tab inflates getLayoutId(), then runs init and observeActions once its view exists.
 * Sending goes through startReward: the room sends the reward with the router's token. On success,
 * notifyDismiss on the shared RewardViewModel is set to true; on failure, a toast shows the error
 * message. Requests still running when the view is destroyed are dropped.
 */
package com.baijiayun.liveshow.ui.toolbox.reward.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.baijiayun.livecore.models.livereward.LPLiveRewardConfigModel
import com.baijiayun.liveshow.ui.toolbox.reward.RewardViewModel
import com.baijiayun.liveuibase.viewmodel.RouterViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/** A tab of the rewards dialog: its layout, and sending a reward from the bound account. */
abstract class RewardBaseFragment(val rewardViewModel: RewardViewModel) : Fragment() {
    /**
     * Read through rewardViewModel on every access, so the tab always uses the dialog's router.
     */
    protected val routerViewModel: RouterViewModel
        get() = rewardViewModel.routerViewModel
    private val disposables = CompositeDisposable()

    abstract fun getLayoutId(): Int

    abstract fun clickToStartReward(price: Float?)

    abstract fun isNotEnoughBalance(price: Float): Boolean

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init(view)
        observeActions()
    }

    open fun init(view: View) {
    }

    open fun observeActions() {
    }

    /**
     * Both a null token and an empty one count as no bound phone.
     */
    protected fun isNotBindPhone(): Boolean = TextUtils.isEmpty(routerViewModel.rewardToken)

    /** Sends the reward from the bound account and closes the dialog, else shows the refusal. */
    protected fun startReward(reward: LPLiveRewardConfigModel) {
        // A null token is sent as an empty string. The result is handled on the main thread,
        // because it sets a LiveData value and shows a toast.
        disposables.add(routerViewModel.liveRoom.liveShowVM.requestReward(routerViewModel.rewardToken ?: "", reward)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ rewardViewModel.notifyDismiss.value = true }, { showToastMessage("打赏失败：${it.message}") }))
    }

    protected fun showToastMessage(text: String) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear rather than dispose keeps the container usable, so a recreated view can add new
        // requests.
        disposables.clear()
    }
}
