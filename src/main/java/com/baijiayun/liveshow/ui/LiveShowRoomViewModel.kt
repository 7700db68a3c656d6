/*
 * Connects a live-show room's event streams to UI state held on a shared RouterViewModel.
 * subscribe() registers every stream on the Android main thread and turns events into LiveData
 * values: toasts, speak-apply counts, product visibility, reward settings and floating gift
 * messages. Special-effect gifts go through a bounded queue. addToShowReward enqueues a gift and
 * starts it if nothing else is queued, and the UI must call giftAnimationEnd after each animation
 * so the next gift plays. Most subscriptions end with this view model through AutoDispose, and two
 * are held in compositeDisposable.
 */
package com.baijiayun.liveshow.ui

import com.baijiayun.bjyutils.log.LPLogger
import com.baijiayun.livebase.context.LPConstants
import com.baijiayun.livecore.models.imodels.IMediaControlModel
import com.baijiayun.livecore.models.imodels.IMediaModel
import com.baijiayun.livecore.models.imodels.IMessageModel
import com.baijiayun.livecore.models.livereward.LPLiveRewardConfigModel
import com.baijiayun.livecore.models.livereward.LPRewardDataModel
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BaseViewModel
import com.baijiayun.liveuibase.viewmodel.RouterViewModel
import com.uber.autodispose.AutoDispose

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import java.util.concurrent.ArrayBlockingQueue

/**
 * Every LiveData this class writes belongs to routerViewModel, so observers of that shared view
 * model see these updates.
 */
class LiveShowRoomViewModel(val routerViewModel: RouterViewModel) : BaseViewModel() {

    /**
     * Queue with a capacity of 10: the gift animating at its head and up to nine waiting ones.
     */
    private val showGiftsBlockingQueue = ArrayBlockingQueue<LPLiveRewardConfigModel>(10, true)

    override fun subscribe() {
        // Inside with(routerViewModel), unqualified names such as liveRoom, showToastMessage and
        // speakApplyCount refer to routerViewModel's members, not this class's.
        with(routerViewModel) {
            // Only a main teacher or assistant subscribes here, not a group teacher or assistant.
            // A refused apply result shows the speaker-full toast, and an agreed one does nothing.
            if (liveRoom.isTeacherOrAssistant && !liveRoom.isGroupTeacherOrAssistant) {
                compositeDisposable.add(liveRoom.speakQueueVM.observableOfSpeakApplyResResult.observeOn(AndroidSchedulers.mainThread())
                    .subscribe { iMediaControlModel: IMediaControlModel ->
                        if (!iMediaControlModel.isApplyAgreed) {
                            showToastMessage.value = R.string.live_speaker_is_full_tip
                        }
                    })
            }
            // For any non-teacher user, a server media deny resets local speaking state. It shows
            // a toast, sets the apply status back to 0, stops publishing, and then reports local
            // video as off.
            if (liveRoom.currentUser.type != LPConstants.LPUserType.Teacher) {
                compositeDisposable.add(liveRoom.speakQueueVM.observableOfMediaDeny.observeOn(AndroidSchedulers.mainThread())
                    .subscribe { iMediaModel ->
                        LPLogger.d("media publish deny: " + iMediaModel.mediaId)
                        showToastMessage.value = R.string.live_force_speak_closed_by_server
                        speakApplyStatus.value = 0
                        liveRoom.recorder.stopPublishing()
                        notifyLocalVideoChanged.setValue(false)
                    })
            }
            // Special-effect events are queued rather than sent straight to actionLiveGiftSend, so
            // only one gift animation plays at a time.
            liveRoom.liveShowVM.observableOfSpecialEffectsDisplay.observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(this@LiveShowRoomViewModel))
                .subscribe(Consumer {
                    addToShowReward(it)
                })

            liveRoom.liveShowVM.observableOfProductVisible.observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(this@LiveShowRoomViewModel))
                .subscribe(
                    Consumer {
                        actionProductVisible.value = it
                    }
                )


            liveRoom.onlineUserVM.observableOfKickOut.observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(this@LiveShowRoomViewModel))
                .subscribe(kickOutHandler(this))
            liveRoom.observableOfClassStart.observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(this@LiveShowRoomViewModel))
                .subscribe(classStartHandler(this))
            liveRoom.observableOfClassEnd.observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(this@LiveShowRoomViewModel))
                .subscribe(classEndHandler(this))
            // This filter comes before observeOn, as do those on the user-out, active-publish and
            // active-info streams, so it runs on the thread that emitted. The lottery,
            // command-lottery and gift-message filters come after observeOn and run on the main
            // thread.
            liveRoom.onlineUserVM.observableOfUserIn.filter(userInFilter())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(this@LiveShowRoomViewModel))
                .subscribe(userInHandler(this))
            liveRoom.onlineUserVM.observableOfUserOut.filter(userOutFilter())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(this@LiveShowRoomViewModel))
                .subscribe(userOutHandler(this))
            // A null count counts as 0, so the first apply sets 1 and later ones add 1 each
            // (null→1, 1→2). The teacher's speak button is then told to refresh.
            liveRoom.speakQueueVM.observableOfSpeakApply.observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(this@LiveShowRoomViewModel))
                .subscribe { iMediaModel: IMediaModel ->
                    if (speakApplyCount.value == null) {
                        speakApplyCount.value = 1
                    } else {
                        speakApplyCount.value = speakApplyCount.value!! + 1
                    }
                    updateTeacherSpeakButton.value = Unit
                }
            // The count never drops below 0: with 0 or null it stays put, and with 3 it becomes 2.
            // The button refresh fires in every case.
            liveRoom.speakQueueVM.observableOfSpeakApplyDeny.observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(this@LiveShowRoomViewModel))
                .subscribe { iMediaModel: IMediaModel? ->
                    val speakApplyCountValue = if (speakApplyCount.value == null) 0 else speakApplyCount.value!!
                    if (speakApplyCountValue > 0) {
                        speakApplyCount.value = speakApplyCount.value!! - 1
                    }
                    updateTeacherSpeakButton.value = Unit
                }
            liveRoom.speakQueueVM.observableOfSpeakInvite.observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(this@LiveShowRoomViewModel))
                .subscribe(speakInviteHandler(this, this@LiveShowRoomViewModel))

            liveRoom.toolBoxVM.observableOfLottery.observeOn(AndroidSchedulers.mainThread())
                .filter(lotteryFilter(this))
                .`as`(AutoDispose.autoDisposable(this@LiveShowRoomViewModel))
                .subscribe(lotteryHandler(this))
            liveRoom.toolBoxVM.observableOfCommandLotteryStart.observeOn(AndroidSchedulers.mainThread())
                .filter(commandLotteryStartFilter(this))
                .`as`(AutoDispose.autoDisposable(this@LiveShowRoomViewModel))
                .subscribe(commandLotteryStartHandler(this))
            liveRoom.observableOfRedPacket.observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(this@LiveShowRoomViewModel))
                .subscribe(redPacketHandler(this))

            liveRoom.chatVM.observableOfReceiveMessage.observeOn(AndroidSchedulers.mainThread())
                .filter(giftMessageFilter())
                .`as`(AutoDispose.autoDisposable(this@LiveShowRoomViewModel))
                .subscribe(Consumer<IMessageModel> {
                    receiveGiftMessage(it)
                })

            // The cash and gift parts of an update are applied independently, and a null part
            // leaves the current settings for that kind as they are.
            liveRoom.liveShowVM.observableOfRewardConfigUpdate.observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(this@LiveShowRoomViewModel))
                .subscribe(Consumer {
                    if (it.cashRewardModel != null) {
                        updateCashConfig(it.cashRewardModel)
                    }
                    if (it.giftRewardModel != null) {
                        updateGiftConfig(it.giftRewardModel)
                    }
                    //学生加载奖励布局，老师不显示
                    if (!liveRoom.isTeacherOrAssistant) {
                        notifyRewardConfigChange.value = Unit
                    }
                })

            liveRoom.liveShowVM.observableOfActivePublish.filter(activePublishFilter(this))
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(this@LiveShowRoomViewModel))
                .subscribe {
                    showActivePublish.value = it
                }
            liveRoom.liveShowVM.observableOfActiveInfoChange.filter(activeInfoChangeFilter(this))
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(this@LiveShowRoomViewModel))
                .subscribe {
                    showActiveInfoChange.value = it

                }

            // The user list load is requested last, after every subscription above has been
            // registered.
            liveRoom.onlineUserVM.loadMoreUser()
        }
    }

    /**
     * Called for each special-effect event, on the main thread.
     */
    private fun addToShowReward(lpGiftAnimCompatibleModel: LPLiveRewardConfigModel) {
        LPLogger.d("reward", "add to  blockingQueue " + lpGiftAnimCompatibleModel.imgUrl)
        // offer drops the gift while the queue already holds 10: this runs on the main thread,
        // which giftAnimationEnd needs to free a place.
        showGiftsBlockingQueue.offer(lpGiftAnimCompatibleModel)
        // The queue's head stands for the gift now animating, so a gift starts playing at once
        // only when it is the only one queued. Otherwise it waits until giftAnimationEnd reaches
        // it. It is queued first, as the animation may end at once (special effects off).
        if (showGiftsBlockingQueue.size == 1) {
            LPLogger.e("reward", "empty first launch")
            routerViewModel.actionLiveGiftSend.value = lpGiftAnimCompatibleModel
        }
    }

    /**
     * A closed cash reward clears the cash list but leaves the minimum amount untouched. An open
     * one replaces both. notifyCashConfigChange fires either way.
     */
    private fun updateCashConfig(cashReward: LPRewardDataModel<String>) {
        routerViewModel.let {
            if (!cashReward.isOpen) {
                it.cashModels.clear()
            } else {
                it.setCashModels(cashReward.configs as ArrayList<String>)
                it.setMinSetupMoney(cashReward.minMoney)
            }
            it.notifyCashConfigChange.value = Unit
        }
    }

    /**
     * The gift list is rebuilt from scratch. A closed reward leaves it empty, and an open one
     * keeps only configs with isShow set, so three configs with one hidden yield two gifts.
     * notifyGiftConfigChange fires either way.
     */
    private fun updateGiftConfig(giftReward: LPRewardDataModel<LPLiveRewardConfigModel>) {
        routerViewModel.apply {
            giftModels.clear()
            if (giftReward.isOpen) {
                for (item in giftReward.configs) {
                    if (item.isShow) {
                        giftModels.add(item)
                    }
                }
            }
            notifyGiftConfigChange.value = Unit
        }
    }

    /**
     * Messages without data are ignored. Only data with isFloat equal to 1 produces a floating
     * gift, built from its image and the sender's name.
     */
    private fun receiveGiftMessage(iMessageModel: IMessageModel) {
        iMessageModel.data?.apply {
            if (isFloat == 1) {
                routerViewModel.actionMessageGift.value =
                    LPLiveRewardConfigModel(giftImg, true, iMessageModel.from.name)
            }
        }
    }

    /**
     * The UI calls this when an animation finishes. poll removes the finished gift at the head,
     * and on an empty queue it returns null without effect. With [A, B] queued, A is removed, B is
     * sent, and B stays as the head until its own end.
     */
    fun giftAnimationEnd() {
        showGiftsBlockingQueue.poll()
        // peek plays the next gift while it stays the queue's head, so a gift that arrives meanwhile
        // waits behind it. If nothing is queued, it returns null and the else branch only logs.
        var model = showGiftsBlockingQueue.peek()
        model?.run {
            routerViewModel.actionLiveGiftSend.value = model
            LPLogger.d("reward", "giftAnimationEnd next " + model.imgUrl)
        } ?: run {
            LPLogger.e("reward", "giftAnimationEnd next empty")
        }
    }


}
