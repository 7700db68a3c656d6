package com.baijiayun.liveuibase.toolbox.livetimer

import com.baijiayun.livecore.models.LPBJTimerModel
import com.baijiayun.liveuibase.base.BasePresenter
import com.baijiayun.liveuibase.viewmodel.RouterViewModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * The room's countdown behind a TimerWindow. A setting presenter (a teacher's) starts and stops
 * it through the room, and once the room says it runs, hands it to the room's showy timer
 * (RouterViewModel.showTimerShowy). Every presenter follows the room's timer and counts the
 * seconds left down on its view.
 */
class TimerPresenter : BasePresenter {
    private lateinit var routerViewModel: RouterViewModel
    private var view: TimerWindow? = null
    private var timerModel: LPBJTimerModel? = null
    private var isSetting = false
    private val disposables = CompositeDisposable()
    private var tick: Disposable? = null

    fun setTimerModel(timerModel: LPBJTimerModel?) {
        this.timerModel = timerModel
    }

    fun getLPBJTimerModel(): LPBJTimerModel? = timerModel

    override fun setRouter(routerViewModel: RouterViewModel) {
        this.routerViewModel = routerViewModel
    }

    fun setIsSetting(isSetting: Boolean) {
        this.isSetting = isSetting
    }

    fun isSetting() = isSetting

    fun setView(view: TimerWindow) {
        this.view = view
    }

    override fun subscribe() {
        disposables.add(routerViewModel.liveRoom.toolBoxVM.observableOfTimer
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { onTimer(it) })
        // A stored model is replayed, so a window opened while the timer runs shows it at once.
        timerModel?.let { onTimer(it) }
    }

    /** Starts a countdown of this many seconds; none or fewer is refused. */
    fun requestStart(seconds: Long) {
        // Zero or negative seconds never reach the room.
        if (seconds <= 0) {
            view?.showInvalidTime()
            return
        }
        routerViewModel.liveRoom.toolBoxVM.requestTimerStart(seconds)
    }

    fun requestStop() {
        routerViewModel.liveRoom.toolBoxVM.requestTimerStop()
    }

    private fun onTimer(model: LPBJTimerModel) {
        // The previous countdown is dropped first, so only one tick stream runs at a time.
        tick?.dispose()
        // A startTime of 0 means no timer is running; the view goes back to the settings.
        if (model.startTime == 0L) {
            timerModel = null
            view?.showSetting(isSetting)
            return
        }
        timerModel = model
        // Only a setting presenter hands the running timer to the showy timer.
        if (isSetting) routerViewModel.showTimerShowy.value = true to model
        // The seconds left are read from the clock once, then counted down a tick a second.
        val remain = model.getRemainSeconds(System.currentTimeMillis())
        view?.showRunning(isSetting, remain)
        // Ticks are 0, 1, ... and take(remain) stops after remain of them; with remain 3 the view
        // shows 2, 1, 0 and calls showEnd at tick 2. If remain is 0, nothing ticks and showEnd is
        // never called.
        tick = Observable.interval(1, TimeUnit.SECONDS)
            .take(remain)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                view?.showRunning(isSetting, remain - it - 1)
                if (it == remain - 1) view?.showEnd()
            }
        // Kept in disposables so unSubscribe also stops the countdown.
        disposables.add(tick!!)
    }

    override fun unSubscribe() {
        disposables.clear()
    }
}
