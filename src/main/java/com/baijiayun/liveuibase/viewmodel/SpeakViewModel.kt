/*
 * Feeds the speakers strip from the room. subscribe first replays the room's current state into
 * RouterViewModel's LiveData, then keeps that LiveData updated from the speak queue's and
 * recorder's streams on the main thread. The current user's media is kept apart from remote media.
 * setLiveRoom must have run before subscribe, because every step reads the room.
 */
package com.baijiayun.liveuibase.viewmodel

import com.baijiayun.livecore.models.imodels.IMediaModel
import com.baijiayun.liveuibase.base.BaseViewModel

import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Brings the speak queue's events to the speakers strip through the RouterViewModel: the remote
 * streams, the current user's camera and mic, and the presenter. On subscribe it first hands on
 * what the room already has (who is on stage, the presenter).
 */
class SpeakViewModel(private val routerViewModel: RouterViewModel) : BaseViewModel() {

    override fun subscribe() {
        val liveRoom = routerViewModel.liveRoom
        val speakQueue = liveRoom.speakQueueVM
        val self = liveRoom.currentUser.userId
        // The current user's own stream is skipped here and reported through
        // notifyLocalPlayableChanged instead.
        speakQueue.activeUserList.filter { it.user.userId != self }.forEach {
            routerViewModel.notifyRemotePlayableChanged.value = it
        }
        // With both camera and mic off, nothing is posted at start.
        if (liveRoom.recorder.isVideoAttached || liveRoom.recorder.isAudioAttached) {
            routerViewModel.notifyLocalPlayableChanged.value = liveRoom.recorder.isVideoAttached to liveRoom.recorder.isAudioAttached
        }
        val presenterObserver = presenterChangeObserver(routerViewModel)
        // An empty presenter id means no presenter, so no first event is sent.
        if (speakQueue.presenter.isNotEmpty()) {
            presenterObserver.onNext(speakQueue.presenter)
        }
        speakQueue.observableOfMediaPublish.observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DisposingObserver<IMediaModel>() {
                override fun onNext(media: IMediaModel) {
                    if (media.user.userId != self) {
                        routerViewModel.notifyRemotePlayableChanged.value = media
                    }
                }
            })
        liveRoom.recorder.observableOfCameraOn.mergeWith(liveRoom.recorder.observableOfMicOn)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DisposingObserver<Boolean>() {
                // The emitted value is ignored and both flags are read again, so a camera event
                // also posts the mic's current state in the pair.
                override fun onNext(on: Boolean) {
                    routerViewModel.notifyLocalPlayableChanged.value = liveRoom.recorder.isVideoAttached to liveRoom.recorder.isAudioAttached
                }
            })
        speakQueue.observableOfPresenterChange.observeOn(AndroidSchedulers.mainThread()).subscribe(presenterObserver)
    }
}
