package com.baijiayun.liveshow.ui

import com.baijiayun.livebase.context.LPConstants
import com.baijiayun.livebase.models.imodels.IUserModel
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.models.LPCommandLotteryModel
import com.baijiayun.livecore.models.LPLiveActiveModel
import com.baijiayun.livecore.models.LPLotteryResultModel
import com.baijiayun.livecore.models.LPRedPacketModel
import com.baijiayun.livecore.models.imodels.IMessageModel
import com.baijiayun.liveuibase.viewmodel.RouterViewModel

import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate

// What the live-sell room reads of its LiveRoom, and how LiveShowRoomViewModel hands the room's
// events to the RouterViewModel.

/** The people on stage with their camera or microphone on. */
fun LiveRoom.getMediaUserCount(): Int = speakQueueVM.activeUserList.count { it.isVideoOn || it.isAudioOn }

/** The room shows a document with a small presenter video. */
fun RouterViewModel.isPPTMode(): Boolean = liveRoom.roomInfo.pptMode

/** isPPTMode() for the callers that read it as a property (the settings sheet). */
@get:JvmName("pptMode")
val RouterViewModel.isPPTMode: Boolean
    get() = isPPTMode()

/** The mixed stream lays its speakers out in a 3x3 grid. */
fun LiveRoom.playMixStreamWith3x3Mode(): Boolean = speakQueueVM.isMixModeOn && partnerConfig.mixStreamWith3x3Mode

/** An event meant for a group is for the current user when it is for all (0) or for the user's group. */
private fun RouterViewModel.isForMyGroup(groupId: Int) = groupId == 0 || groupId == liveRoom.currentUser.group

fun kickOutHandler(router: RouterViewModel) = Consumer<String> { router.actionKickOut.value = it }

fun classStartHandler(router: RouterViewModel) = Consumer<Int> { router.isClassStarted().value = true }

fun classEndHandler(router: RouterViewModel) = Consumer<Int> { router.isClassStarted().value = false }

/** The room tells of students coming and going, not of its teachers. */
fun userInFilter() = Predicate<IUserModel> { it.type == LPConstants.LPUserType.Student }

fun userInHandler(router: RouterViewModel) = Consumer<IUserModel> { router.actionUserIn.value = it }

fun userOutFilter() = Predicate<String> { it.isNotEmpty() }

fun userOutHandler(router: RouterViewModel) = Consumer<String> { router.actionUserOut.value = it }

/** An invitation to speak is the current user's when it names them. */
fun speakInviteHandler(router: RouterViewModel, viewModel: LiveShowRoomViewModel) = Consumer<IUserModel> {
    if (it.userId == viewModel.routerViewModel.liveRoom.currentUser.userId) {
        router.actionSpeakInvite.value = it
    }
}

fun lotteryFilter(router: RouterViewModel) = Predicate<LPLotteryResultModel> { router.isForMyGroup(it.groupId) }

fun lotteryHandler(router: RouterViewModel) = Consumer<LPLotteryResultModel> { router.actionLottery.value = it }

fun commandLotteryStartFilter(router: RouterViewModel) = Predicate<LPCommandLotteryModel> { router.isForMyGroup(it.groupId) }

fun commandLotteryStartHandler(router: RouterViewModel) = Consumer<LPCommandLotteryModel> { router.actionCommandLottery.value = it }

fun redPacketHandler(router: RouterViewModel) = Consumer<LPRedPacketModel> { router.actionRedPacket.value = it }

fun giftMessageFilter() = Predicate<IMessageModel> { it.messageType == LPConstants.MessageType.Reward }

fun activePublishFilter(router: RouterViewModel) = Predicate<LPLiveActiveModel> { router.isForMyGroup(it.groupId) }

fun activeInfoChangeFilter(router: RouterViewModel) = Predicate<LPLiveActiveModel> { router.isForMyGroup(it.groupId) }
