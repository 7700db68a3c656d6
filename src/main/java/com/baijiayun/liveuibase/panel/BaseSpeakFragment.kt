/*
 * Runs the speaker list of a live room: it turns local and remote media events from
 * routerViewModel into LocalItem or RemoteItem players, asks positionHelper where each item
 * belongs, and applies the ItemAction list it returns to the speak container or the main video
 * slot. Only observeActions runs at first; once actionNavigateToMain emits true, initSuccess
 * registers the remaining observers and speakViewModel subscribes. positionHelper's items, the
 * container's children and routerViewModel.speakListCount are kept in step, and speakListCount is
 * reset to the child count after each add or remove. External camera or media streams of a
 * double-camera teacher bypass the list and go through extCameraData and the ppt flags. Every
 * observer registered with observeForever is removed again in onDestroyView; the others are bound
 * to viewLifecycleOwner.
 */
package com.baijiayun.liveuibase.panel

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.baijiayun.bjyutils.kt.getEncodePhoneNumber
import com.baijiayun.bjyutils.log.LPLogger
import com.baijiayun.livebase.base.BaseViewModelFactory
import com.baijiayun.livebase.context.LPConstants
import com.baijiayun.livebase.models.imodels.IUserModel
import com.baijiayun.livecore.models.imodels.IMediaModel
import com.baijiayun.liveuibase.base.BasePadFragment
import com.baijiayun.liveuibase.speaklist.ItemPositionHelper
import com.baijiayun.liveuibase.speaklist.PlaceholderItem
import com.baijiayun.liveuibase.speaklist.Switchable
import com.baijiayun.liveuibase.speaklist.SwitchableStatus
import com.baijiayun.liveuibase.speaklist.SwitchableType
import com.baijiayun.liveuibase.speaklist.item.LocalItem
import com.baijiayun.liveuibase.speaklist.item.RemoteItem
import com.baijiayun.liveuibase.utils.enableVideoPreviewBeforeClass
import com.baijiayun.liveuibase.utils.removeSwitchableFromParent
import com.baijiayun.liveuibase.viewmodel.SpeakViewModel

/**
 * Subclasses supply the container through getSpeakContainer and may override the open hooks to
 * change how items are created, placed or removed.
 */
abstract class BaseSpeakFragment : BasePadFragment() {


    /**
     * Log tag for every LPLogger call in this class.
     */
    val TAG = "LPSpeakQueueViewModel"


    /**
     * Built through a factory so that SpeakViewModel receives routerViewModel; being lazy, it is
     * first created when navigateToMainObserver calls subscribe.
     */
    private val speakViewModel by lazy {
        ViewModelProvider(this, BaseViewModelFactory { SpeakViewModel(routerViewModel) }).get(SpeakViewModel::class.java)
    }

    /**
     * 位置帮助类
     */
    protected val positionHelper by lazy {
        // Computes placement for speak items and returns ItemAction lists; this fragment only
        // carries those actions out in takeItemActions.
        ItemPositionHelper()
    }


    /**
     * Video and audio attached state saved when a teacher or assistant enters the before-broadcast
     * state, so that it can be restored once; null when nothing is saved.
     */
    private var beforeAVStatus: Pair<Boolean, Boolean>? = null

    /**
     * 获取播放器item的父布局
     */
    abstract fun getSpeakContainer(): ViewGroup

    /**
     * Read once on first access and cached; some methods here read routerViewModel.liveRoom
     * directly instead.
     */
    private val liveRoom by lazy {
        routerViewModel.liveRoom
    }


    /**
     * Passed to each LocalItem when it is created in createLocalPlayableItem.
     */
    open fun forceKeepAlive(): Boolean {
        return false
    }

    override fun init(view: View) {
        // Starts the count at zero before any item has been added to the container.
        routerViewModel.speakListCount.value = 0
    }


    override fun observeActions() {
        super.observeActions()
        // Observed forever rather than through the view lifecycle, so it must be removed by hand:
        // navigateToMainObserver removes it after the first true value, and onDestroyView removes
        // it otherwise.
        routerViewModel.actionNavigateToMain.observeForever(navigateToMainObserver)
    }


    open fun initSuccess() {
        // Gives the helper access to the router before any item actions are computed.
        positionHelper.setRouterListener(routerViewModel)
        //监听来自viewmodel的播放事件
        routerViewModel.notifyRemotePlayableChanged.observeForever(remotePlayableObserver)
        //监听主讲人变化
        routerViewModel.notifyPresenterChange.observeForever(presenterChangeObserver)
        //监听本地音视频显示状态，用于刷新视频播放器
        routerViewModel.actionAttachLocalVideo.observe(viewLifecycleOwner, Observer {
            if (it == null) {
                return@Observer
            }
            if (it) {
                attachLocalVideo()
            } else {
                detachLocalVideo()
            }
        })
        //监听本地音视频显示状态，用于刷新视频播放器
        routerViewModel.actionAttachLocalAVideo.observe(viewLifecycleOwner, Observer {
            if (it == null) {
                return@Observer
            }
            if (it) {
                attachLocalAVideo()
            } else {
                detachLocalAVideo()
            }
        })

        //监听本地音视频显示状态，用于刷新视频播放器
        routerViewModel.notifyLocalPlayableChanged.observe(viewLifecycleOwner, Observer {
            // The pair carries video on first and audio on second.
            it ?: return@Observer
            notifyLocalPlayableChange(it.first, it.second)
        })

        //监听本地视频源变化，用于刷新视频播放器
        routerViewModel.notifyLocalVideoChanged.observe(viewLifecycleOwner, Observer {
            it ?: return@Observer
            // Only the video flag arrives here, so the audio state falls back to whatever the
            // recorder currently reports.
            notifyLocalPlayableChange(it)
        })

        //监听本地音频显示状态，用于刷新音频播放器
        routerViewModel.actionAttachLocalAudio.observe(viewLifecycleOwner, Observer {
            it ?: return@Observer
            attachLocalAudio()
        })

        // Items sent back from full screen are put back into the list by switch2SpeakObserver.
        routerViewModel.switch2SpeakList.observeForever(switch2SpeakObserver)

        routerViewModel.switch2MaxScreen.observe(viewLifecycleOwner, Observer {
            it ?: return@Observer
            // A non-speak item moving to max screen can change what the container holds, so the
            // count is read again from the container.
            if (it.switchableType != SwitchableType.SpeakItem) {
                routerViewModel.speakListCount.value = container.childCount
            }
        })

        routerViewModel.notifyCloseRemoteVideo.observe(viewLifecycleOwner, Observer {
            it ?: return@Observer
            closeRemoteVideo(it)
        })
        routerViewModel.notifyAward.observe(viewLifecycleOwner, Observer { barrage ->
            barrage ?: return@Observer
            //处理缓存中的打赏记录
            if (barrage.isFromCache && barrage.value.recordAward != null) {
                barrage.value.recordAward.entries.forEach {
                    positionHelper.getPlayableItemByUserNumber(it.key)?.notifyAwardChange(it.value.count)
                }
                return@Observer
            }

            // 给整个房间的打赏不处理
            if (barrage.value.to == "-1") {
                return@Observer
            }

            //如果不允许展示别人的打赏，只处理打赏给自己的
            if (!routerViewModel.liveRoom.partnerConfig.enableShowOthersAward
                    && barrage.value.to != routerViewModel.liveRoom.currentUser.number) {
                return@Observer
            }

            // Looks for a player item of the award's receiver; a receiver with no item is only
            // announced on the banner.
            val item = positionHelper.getPlayableItemByUserNumber(barrage.value.to)
            // Record of the receiver in this barrage; its count seeds the item and its name is a
            // fallback for the banner.
            val userInfo = barrage.value.recordAward?.get(barrage.value.to)
            //如果没找到对应的用户，放到横幅上
            if (item == null) {
                // Receiver is not on stage, so the user is looked up among the current user and
                // the online users.
                val user = getUser(barrage.value.to)
                //找不到用户时，老师/助教不展示
                if (user == null && routerViewModel.liveRoom.isTeacherOrAssistant) {
                    return@Observer
                }

                //当前只支持本组展示
                if ((user == null || user.group != routerViewModel.liveRoom.currentUser.group)
                        && routerViewModel.liveRoom.onlineUserVM.enableMyGroupUsersPublish()
                ) {
                    return@Observer
                }
                // Banner name falls back from the user's name to the record's name and then to an
                // empty string before getEncodePhoneNumber is applied; for example, an offline
                // receiver with a record named Li posts the encoded form of Li.
                routerViewModel.action2Award.value = getEncodePhoneNumber(user?.name
                        ?: userInfo?.name ?: "") to barrage
                return@Observer
            } else {
                val user = item.user

                //当前只支持本组展示
                if ((user == null || user.group != routerViewModel.liveRoom.currentUser.group)
                        && routerViewModel.liveRoom.onlineUserVM.enableMyGroupUsersPublish()
                ) {
                    return@Observer
                }
                // Updates the badge on the receiver's item, using 0 when the barrage has no record
                // for that user.
                item.notifyAwardChange(userInfo?.count ?: 0)
                //找到对应的用户，用户当前处于上台状态
                routerViewModel.action2Award.value = getEncodePhoneNumber(item.user.name) to barrage
            }
        })
        // In mix mode the item looked up under identity "-1" is renamed to the new presenter
        // instead of being replaced.
        routerViewModel.notifyMixModePresenterChange.observe(viewLifecycleOwner, Observer {
            it ?: return@Observer
            if (!routerViewModel.liveRoom.speakQueueVM.isMixModeOn) {
                return@Observer
            }

            val oldItem = positionHelper.getSpeakItemByIdentity("-1")
            if (oldItem is RemoteItem && it.name != null) {
                oldItem.refreshUserName(it.name, it.type)
            }
        })

        // These four are observed forever as well and are removed in onDestroyView.
        routerViewModel.classEnd.observeForever(classEndObserver)
        routerViewModel.kickOut.observeForever(kickOutObserver)
        routerViewModel.screenShareEndBackstage.observeForever(screenShareEndBackstageObserver)
        routerViewModel.broadcastStatus.observeForever(broadcastStatusObserver)
    }


    /**
     * Checks the current user first, so the local user is found even if the online user list does
     * not hold them.
     */
    open fun getUser(userNumber: String): IUserModel? {
        return if (liveRoom.currentUser.number == userNumber) {
            liveRoom.currentUser
        } else {
            liveRoom.onlineUserVM.getUserByNumber(userNumber)
        }
    }


    /**
     * Clears the helper's bookkeeping before the views so that both stay in step, then resets the
     * count to zero.
     */
    open fun showClassEnd() {
        positionHelper.removeAllItem()
        container.removeAllViews()
        routerViewModel.speakListCount.value = 0
    }

    /**
     * The pair holds the new presenter's user id first; a null or empty id means the presenter has
     * left the stage.
     */
    open fun notifyPresenterChange(it: Pair<String?, IMediaModel>?) {
        if (it == null) {
            return
        }
        var list = if (TextUtils.isEmpty(it.first)) {
            //主讲人下台
            val actions = positionHelper.processPresenterChangeItemActions(null)
            // When the presenter leaves while an external camera item holds the PPT slot and a
            // user id is stored for it, that external media is torn down.
            if (routerViewModel.ppt.closeByExtCamera && routerViewModel.extCameraData.value?.second != null) {
                if (!routerViewModel.extCameraData.value?.first.isNullOrEmpty()) {
                    closeExtMedia()
                }
            }
            actions
        } else {
            //主讲人上台
            val oldItem = positionHelper.getSpeakItemByIdentity(it.first!!)
            if (oldItem == null && routerViewModel.liveRoom.currentUser.userId != it.first!!) {
                //该用户还未渲染到列表中，新创建一个item
                val item = createRemotePlayableItem(it.second)
                positionHelper.processPresenterChangeItemActions(item)
            } else if (oldItem == null && routerViewModel.liveRoom.currentUser.userId == it.first!!) {
                //自己成为主讲人，但是还没有渲染在列表里。
                createLocalPlayableItem()?.let { item ->
                    positionHelper.processUnActiveLocalPresenterItemActions(item).apply {
                        item.refreshPlayable()
                    }
                }
            } else {
                //列表中已经有该用户播放的item
                positionHelper.processPresenterChangeItemActions(oldItem)
            }
        }
        // checkPresenter is true here, so adding a MainItem may also detach the local camera and
        // mic in addSwitchable.
        list?.let { takeItemActions(it, true) }
    }


    open fun notifyRemotePlayableChange(it: IMediaModel?) {
        it ?: return
        // Identity of the item that will show this stream; external sources get a different one
        // below.
        var identity = it.user.userId
        // Warm-up video is ignored when video preview before class is enabled.
        if (it.isWarmingUpVideo && enableVideoPreviewBeforeClass(routerViewModel)) {
            return
        }
        // Mixed streams skip the external-source handling and go straight to the item lookup.
        if (!it.isMixedStream) {
            val isExtCamera = it.mediaSourceType == LPConstants.MediaSourceType.ExtCamera
                    || it.mediaSourceType == LPConstants.MediaSourceType.ExtScreenShare
                    || it.mediaSourceType == LPConstants.MediaSourceType.ExtMedia
            if (isExtCamera) {
                // Gives a user's external source its own item; for user id 100 with ExtCamera the
                // identity becomes 100_1, separate from the camera item 100.
                identity = it.user.userId + "_1"
            }
            // True only for a teacher in the double-camera template when the PPT is not shown
            // alongside the assist camera.
            val isDoubleCameraModeTeacher = (routerViewModel.liveRoom.templateType == LPConstants.TemplateType.DOUBLE_CAMERA
                    && !routerViewModel.liveRoom.partnerConfig.enableShowPPTWithAssistCameraOn
                    && it.user.type == LPConstants.LPUserType.Teacher)
            // External sources of such a teacher replace the PPT slot through handleExtMedia
            // instead of joining the speak list.
            val shouldHandleExtMedia = supportExtMedia() && isDoubleCameraModeTeacher && isExtCamera
            // Media or external media without video is treated as audio only.
            if (!it.isVideoOn && (it.mediaSourceType == LPConstants.MediaSourceType.ExtMedia || it.mediaSourceType == LPConstants.MediaSourceType.Media)) {
                //媒体文件只有音频时单独播放音频
                if (it.isAudioOn) {
                    if (shouldHandleExtMedia) {
                        val item = routerViewModel.extCameraData.value?.second as? RemoteItem
                        // Unloads the stored external item only when it is the same identity and
                        // the same media source type as this stream.
                        val shouldUnload = item?.identity == identity && item?.mediaSourceType == it.mediaSourceType
                        val needTakePPTBack = routerViewModel.ppt.isClosingByExtCamera
                        if (shouldUnload && needTakePPTBack) {
                            handleExtMedia(it, false)//关闭之后需要同步一下断流状态
                        }
                    } else {
                        // Removes a list item that showed this same source as video, because the
                        // stream now plays as audio only.
                        val actionItem = positionHelper.getSpeakItemByIdentity(identity)
                        if (actionItem != null && actionItem is RemoteItem && actionItem.identity == identity && actionItem.mediaSourceType == it.mediaSourceType) {
                            takeItemActions(positionHelper.removeSpeakItem(actionItem))
                        }
                    }
                    // Remembers which media is playing audio only, so a later event for it with
                    // neither audio nor video can close it.
                    routerViewModel.liveRoom.player.playAudio(it.mediaId)
                    audioMediaId = it.mediaId
                    return
                } else if (it.mediaId == audioMediaId) {
                    // The audio-only media has stopped both tracks, so its playback is closed.
                    routerViewModel.liveRoom.player.playAVClose(it.mediaId)
                }
            }

            if (shouldHandleExtMedia) {
                handleExtMedia(it)
                return
            }
        }

        // Normal path: find or create the item for this identity and let the helper place it.
        var item = positionHelper.getSpeakItemByIdentity(identity)

        LPLogger.d(
            TAG, "remotePlayable identity=" + identity + ", item is null, "
                + (item == null) + ", " + it.user.name + "--" + it.mediaId + "--" + it.isVideoOn + "--" + it.isAudioOn)

        // Creation returns null while the live room is not initialized, and then nothing is
        // placed.
        if (item == null) {
            item = createRemotePlayableItem(it)
        }
        item as RemoteItem?
        if (item != null) {
            item.setMediaModel(it)
            item.refreshPlayable()
            // True when the stream has neither audio nor video left, so the item must be acted on
            // even if the user closed its video.
            val hideViewWhenClose = !item.hasAudio() && !item.hasVideo()
            // A video the user closed stays out of the list while its stream still has audio or
            // video.
            if (!item.isVideoClosedByUser || hideViewWhenClose) {
                takeItemActions(positionHelper.processItemActions(item), true)
            }
        }

    }

    /**
     * Media id last played audio only by notifyRemotePlayableChange; empty until then.
     */
    private var audioMediaId = ""

    /**
     * When isAudioOn is null, the audio state comes from the recorder and the item refreshes
     * itself without explicit flags.
     */
    open fun notifyLocalPlayableChange(isVideoOn: Boolean, isAudioOn: Boolean? = null) {
        var item = positionHelper.getSpeakItemByIdentity(routerViewModel.liveRoom.currentUser.userId)
        var isAV = isAudioOn ?: liveRoom.recorder.isAudioAttached
        // A missing local item is created only when video or audio is on; for example, (false,
        // false) with no item does nothing.
        if (item == null && (isVideoOn || isAV)) {
            item = createLocalPlayableItem()
        }

        if (item is LocalItem) {
            item.setShouldStreamVideo(isVideoOn)
            if (isAudioOn == null) {
                item.refreshPlayable()
            } else {
                item.refreshPlayable(isVideoOn, isAudioOn)
            }
            // Unlike remote changes, local changes are applied without checkPresenter.
            takeItemActions(positionHelper.processItemActions(item))
        }
    }


    /**
     * Subclasses return false to put external sources into the normal speak list.
     */
    open fun supportExtMedia() = true

    /**
     * Reuses the stored external item when the stream belongs to the same user; otherwise the old
     * item is detached and a new one created in MaxScreen status is stored in extCameraData.
     */
    private fun handleExtMedia(it: IMediaModel, isPlay: Boolean = true) {
        val ppt = routerViewModel.ppt
        var identity = it.user.userId
        var item = if (identity == routerViewModel.extCameraData.value?.first) {
            routerViewModel.extCameraData.value?.second
        } else {
            if (routerViewModel.extCameraData.value?.second != null) {
                removeSwitchableFromParent(routerViewModel.extCameraData.value?.second!!)
            }
            val item = (createRemotePlayableItem(it) as RemoteItem).apply {
                setSwitchableStatus(SwitchableStatus.MaxScreen)
            }

            routerViewModel.extCameraData.value = it.user.userId to item
            item
        }
        item as RemoteItem
        // Video on: if the PPT is not yet closed by the external camera, marks it as closing,
        // syncs the item with the PPT and closes the PPT.
        if (it.isVideoOn) {
            if (!ppt.closeByExtCamera) {
                item.setVideoCloseByUser(false)
                ppt.isClosingByExtCamera = true
                item.syncPPTExtCamera(ppt)
                ppt.closePPTbyExtCamera()
            }
        } else {
            // Video off: both ppt flags are reset, the PPT is synced from the item and the item is
            // taken off screen.
            if (!ppt.closeByExtCamera) {
                ppt.closePPTbyExtCamera()
            }
            ppt.isClosingByExtCamera = false
            ppt.closeByExtCamera = false
            ppt.syncPPTExtCamera(item)
            removeSwitchableFromParent(item)
        }
        // isPlay is false when called from the audio-only path, so the item's media model is left
        // as it is.
        if (isPlay) {
            item.setMediaModel(it)
            item.refreshPlayable()
        }
    }

    /**
     * Same teardown as the video-off branch of handleExtMedia, plus stopping the remote stream;
     * extCameraData keeps its value.
     */
    private fun closeExtMedia() {
        val item = routerViewModel.extCameraData.value?.second
        item ?: return
        val ppt = routerViewModel.ppt
        if (!ppt.closeByExtCamera) {
            ppt.closePPTbyExtCamera()
        }
        ppt.isClosingByExtCamera = false
        ppt.closeByExtCamera = false
        ppt.syncPPTExtCamera(item)
        removeSwitchableFromParent(item)
        if (item is RemoteItem) {
            item.stopStreaming()
        }

    }

    /**
     * A MainItem takes over the main video slot, and any other item is added to the speak
     * container at the given index.
     */
    open fun addSwitchable(switchable: Switchable, index: Int = -1, checkPresenter: Boolean = false) {
        LPLogger.d(
            TAG, "add id:" + switchable.identity
                + "--type:" + switchable.switchableType)
        when {
            switchable.switchableType == SwitchableType.MainItem -> {
                routerViewModel.mainVideoItem?.let {
                    // A placeholder in the main slot is told it is being removed before it is
                    // replaced.
                    if (it.isPlaceholderItem) {
                        (routerViewModel.mainVideoItem as PlaceholderItem).onRemove()
                    }
                }

                // With automatic closing of the old presenter's media, the local user loses camera
                // and mic when their own item is in the main slot.
                if (checkPresenter && routerViewModel.liveRoom.partnerConfig.enableAutoCloseOldPresenterMedia) {
                    //如果主讲位当前是自己，关闭自己的音视频
                    if (routerViewModel.mainVideoItem?.identity == routerViewModel.liveRoom.currentUser.userId) {
                        detachLocalAVideo()
                    }
                }

                switchable.replaceVideoSync(routerViewModel.mainVideoItem)
            }
            else -> {
                addView(switchable.view, index, switchable)
            }
        }
        // Keeps the published count equal to the container's children after each add.
        routerViewModel.speakListCount.value = container.childCount
    }

    /**
     * getSpeakContainer is called only once, on first use, so it must return the final container
     * view by then.
     */
    private val container by lazy {
        getSpeakContainer()
    }

    /**
     * Subclasses override this to size speak items; the default wraps content.
     */
    open fun getSpeakLayoutParams(): ViewGroup.LayoutParams {
        return ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
    }

    open fun addView(child: View, index: Int = -1, switchable: Switchable) {
        LPLogger.d(
            TAG, "addView speakContainer:" + switchable.switchableType + "---" + switchable.switchableStatus + "---" + switchable.identity)
        // An index of -1 appends at the end.
        if (index == -1) {
            container.addView(child, getSpeakLayoutParams())
        } else {
            // While the PPT sits in the main video slot or is closed by the external camera,
            // requested indices are shifted down by one; index 3 becomes 2.
            val realIndex = if (routerViewModel.ppt.pptStatus == SwitchableStatus.MainVideo || routerViewModel.ppt.closeByExtCamera) {
                index - 1
            } else {
                index
            }
            // Indices past the end are clamped; with realIndex 2 and one child, the view is
            // inserted at 1.
            container.addView(child, if (container.childCount < realIndex) {
                container.childCount
            } else {
                realIndex
            }, getSpeakLayoutParams())
        }
    }


    open fun removeSwitchable(switchable: Switchable) {
        LPLogger.d(TAG, "remove id:" + switchable.identity)
        //如果指定移除的视图父view不是当前播放器，这里认为是移除主交互
        if (container.indexOfChild(switchable.view) == -1) {
            removeSwitchableFromParent(switchable)
            routerViewModel.removeMainVideo.value = switchable
        } else {
            container.removeView(switchable.view)
        }
        routerViewModel.speakListCount.value = container.childCount
    }


    private fun closeRemoteVideo(it: RemoteItem) {
        // The helper decides which actions follow from the user closing this remote video.
        takeItemActions(positionHelper.processUserCloseAction(it))
    }


    /**
     * 创建本地播放item
     */
    protected fun createLocalPlayableItem(): LocalItem? {
        LPLogger.d(TAG, "createLocalPlayableItem")
        // Returns null while the live room is not initialized; otherwise the item starts with the
        // user's stored award count and observes this fragment's lifecycle.
        var item: LocalItem? = null
        if (routerViewModel.isLiveRoomInitialized) {
            item = LocalItem(container, routerViewModel)
            item.notifyAwardChange(getAwardCount(liveRoom.currentUser.number))
            item.setForceKeepAlive(forceKeepAlive())
            lifecycle.addObserver(item)
        }
        return item

    }

    private fun createRemotePlayableItem(iMediaModel: IMediaModel): RemoteItem? {
        // Same rules as createLocalPlayableItem, without the keep-alive setting.
        var item: RemoteItem? = null
        if (routerViewModel.isLiveRoomInitialized) {
            item = RemoteItem(container, iMediaModel, routerViewModel)
            item.notifyAwardChange(getAwardCount(iMediaModel.user.number))
            lifecycle.addObserver(item)
        }
        return item


    }


    /**
     * 分发ItemAction
     */
    open fun takeItemActions(list: List<ItemPositionHelper.ItemAction>?, checkPresenter: Boolean = false) {
        // Applies actions in list order; a null list does nothing.
        LPLogger.d(TAG, "takeItemActions:" + list?.size)
        if (list == null) {
            return
        }
        list.forEach {
            when (it.action) {
                ItemPositionHelper.ActionType.ADD -> {
                    val item = it.speakItem as Switchable
                    // An Android view can have only one parent, so the item is detached before
                    // addSwitchable adds it again.
                    removeSwitchableFromParent(item)
                    addSwitchable(item, it.value, checkPresenter)
                }
                ItemPositionHelper.ActionType.REMOVE -> {
                    // REMOVE and CLEAR differ only in the flag passed to a RemoteItem's onRemove.
                    itemOnRemove(it, false)
                }
                ItemPositionHelper.ActionType.CLEAR -> {
                    itemOnRemove(it, true)
                }
                ItemPositionHelper.ActionType.FULLSCREEN -> {
                    (it.speakItem as Switchable).switchToMaxScreen()
                }
            }

        }
    }

    /**
     * Lets the item release its player, unregisters it from the lifecycle only if the helper no
     * longer tracks it, then removes its view.
     */
    private fun itemOnRemove(it: ItemPositionHelper.ItemAction, isClear: Boolean) {
        if (it.speakItem is LocalItem) {
            it.speakItem.onRemove()
        } else if (it.speakItem is RemoteItem) {
            it.speakItem.onRemove(isClear)
        }
        if (it.speakItem is LifecycleObserver && !positionHelper.speakItems.contains(it.speakItem)) {
            lifecycle.removeObserver(it.speakItem)
        }
        removeSwitchable(it.speakItem as Switchable)
    }


    /**
     * Observers bound to viewLifecycleOwner go away by themselves; the ones observed forever are
     * removed here, and the root view's children are cleared.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        routerViewModel.kickOut.removeObserver(kickOutObserver)
        routerViewModel.actionNavigateToMain.removeObserver(navigateToMainObserver)
        routerViewModel.notifyRemotePlayableChanged.removeObserver(remotePlayableObserver)
        routerViewModel.notifyPresenterChange.removeObserver(presenterChangeObserver)
        routerViewModel.classEnd.removeObserver(classEndObserver)
        routerViewModel.switch2SpeakList.removeObserver(switch2SpeakObserver)
        routerViewModel.screenShareEndBackstage.removeObserver(screenShareEndBackstageObserver)
        routerViewModel.broadcastStatus.removeObserver(broadcastStatusObserver)
        (view as ViewGroup).removeAllViews()
    }

    /**
     * Award count of a user number from the router's record, or 0 when there is none.
     */
    private fun getAwardCount(number: String) = routerViewModel.awardRecord[number]?.count ?: 0

    /**
     * After a kick-out, every speak item stops receiving lifecycle events, but the items and views
     * are left in place.
     */
    private val kickOutObserver by lazy {
        Observer<Unit> {
            it ?: return@Observer
            positionHelper.speakItems.forEach {
                if (it is LifecycleObserver) {
                    lifecycle.removeObserver(it)
                }
            }
        }
    }

    /**
     * Lets the local item reset itself when a screen share ends in the background.
     */
    private val screenShareEndBackstageObserver by lazy {
        Observer<Unit> {
            it ?: return@Observer
            val item = positionHelper.getSpeakItemByIdentity(liveRoom.currentUser.userId)
            if (item is LocalItem) {
                item.resetOnStopState()
            }
        }
    }


    /**
     * 进入主页面后初始化
     */
    private val navigateToMainObserver: Observer<Boolean> by lazy {
        Observer<Boolean> {
            if (it == true) {
                // initSuccess runs once a view, on the first true value of actionNavigateToMain;
                // observeActions observes again for a new view.
                routerViewModel.actionNavigateToMain.removeObserver(navigateToMainObserver)
                initSuccess()
                speakViewModel.subscribe()
            }
        }
    }


    /**
     * 远端音视频流变化
     */
    private val remotePlayableObserver by lazy {
        // A null model is passed on, and notifyRemotePlayableChange returns at once for it.
        Observer<IMediaModel> {
            notifyRemotePlayableChange(it)
        }
    }

    /**
     * 主讲人变化
     */
    private val presenterChangeObserver by lazy {
        Observer<Pair<String?, IMediaModel>> {
            notifyPresenterChange(it)
        }
    }

    /**
     * Unlike most observers here, this one has no null check, so any emission clears the list.
     */
    private val classEndObserver by lazy {
        Observer<Unit> {
            showClassEnd()
        }

    }


    /**
     * Puts an item back into the list at the position the helper returns; it does nothing while
     * the fragment has no context.
     */
    private val switch2SpeakObserver by lazy {
        Observer<Switchable> {
            it ?: return@Observer
            if (context != null) {
                LPLogger.d(TAG, "switch2SpeakObserver:" + it.identity + ",type:" + it.switchableType)
                removeSwitchableFromParent(it)
                val position = positionHelper.getItemSwitchBackPosition(it)
                if (it is LocalItem) {
                    //本地视频未打开时不放回列表
                    if (routerViewModel.liveRoom.recorder.isVideoAttached) {
                        addSwitchable(it, position)
                    }
                } else if (it is RemoteItem) {
                    // A remote item goes back only if it still has audio or video or is kept
                    // alive.
                    if (it.hasAudio() || it.hasVideo() || it.isKeepAlive) {
                        addSwitchable(it, position)
                    }
                } else {
                    addSwitchable(it, position)
                }
            }
        }
    }

    /**
     * Example: a teacher with video on and audio off enters before-broadcast, so (true, false) is
     * saved and the local item is shown off; the next emission restores (true, false) and clears
     * the saved pair.
     */
    private val broadcastStatusObserver by lazy {
        Observer<Boolean> { isBeforeBroadcast ->
            if (isBeforeBroadcast && routerViewModel.liveRoom.isTeacherOrAssistant) {
                beforeAVStatus = Pair(routerViewModel.liveRoom.recorder.isVideoAttached, routerViewModel.liveRoom.recorder.isAudioAttached)
                notifyLocalPlayableChange(false, false)
            } else if (beforeAVStatus != null) {
                notifyLocalPlayableChange(beforeAVStatus!!.first, beforeAVStatus!!.second)
                beforeAVStatus = null
            }
        }
    }

    // The current user's camera and mic, asked for through the RouterViewModel: the recorder
    // attaches or detaches them, and its change comes back through notifyLocalPlayableChanged.
    open fun attachLocalVideo() {
        liveRoom.recorder.attachVideo()
    }

    open fun detachLocalVideo() {
        liveRoom.recorder.detachVideo()
    }

    open fun attachLocalAudio() {
        liveRoom.recorder.attachAudio()
    }

    /**
     * Attaches video before audio; the recorder reports the change back through
     * notifyLocalPlayableChanged.
     */
    open fun attachLocalAVideo() {
        liveRoom.recorder.attachVideo()
        liveRoom.recorder.attachAudio()
    }

    /**
     * Used by addSwitchable to take the local user's media down when they lose the main slot.
     */
    open fun detachLocalAVideo() {
        liveRoom.recorder.detachVideo()
        liveRoom.recorder.detachAudio()
    }
}
