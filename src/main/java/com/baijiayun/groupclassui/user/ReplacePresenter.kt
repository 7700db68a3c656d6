/*
 * Bridges the room's view models to a FullAndReplaceListener: between subscribe and destroy,
 * online-list and stage changes arrive as notifyActiveUserDataChange and media publishes as
 * notifyUserDataChange, all on the main thread. The self media getters search the speak queue's
 * active list for the current user on every read.
 */
package com.baijiayun.groupclassui.user

import com.baijiayun.groupclassui.dialog.FullAndReplaceListener
import com.baijiayun.groupclassui.global.IRouter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * Feeds the replace dialog: the room's online, stage and media changes, and the current user's own
 * media state.
 */
class ReplacePresenter(private val listener: FullAndReplaceListener, val router: IRouter) {
    private val disposables = CompositeDisposable()

    /**
     * False when the current user is not on the speak queue's active list.
     */
    val isSelfVideoOn: Boolean
        get() = selfMedia()?.isVideoOn == true

    val isSelfAudioOn: Boolean
        get() = selfMedia()?.isAudioOn == true

    val assistantCustomLabelText: String
        get() = router.liveRoom.customizeAssistantLabel

    private fun selfMedia() = router.liveRoom.speakQueueVM.activeUserList.firstOrNull { it.user.userId == router.liveRoom.currentUser.userId }

    fun subscribe() {
        val onlineUserVM = router.liveRoom.onlineUserVM
        // Both streams are mapped to Unit and merged, so either kind of change fires the same
        // callback.
        disposables.add(onlineUserVM.observableOfOnlineUser.map { Unit }.mergeWith(onlineUserVM.observableOfActiveUsers.map { Unit })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { listener.notifyActiveUserDataChange() })
        disposables.add(router.liveRoom.speakQueueVM.observableOfMediaPublish
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { listener.notifyUserDataChange() })
    }

    fun destroy() {
        // clear, unlike dispose, leaves the container usable, so subscribe can be called again
        // after destroy.
        disposables.clear()
    }
}
