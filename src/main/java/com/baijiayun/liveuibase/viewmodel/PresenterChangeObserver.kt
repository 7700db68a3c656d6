/*
 * Creates an observer that turns each presenter-change user id into an (id, media model) pair
 * posted to routerViewModel.notifyPresenterChange. It searches the speak queue for that user's
 * streams and prefers the main camera stream. Without one, it derives a model with audio and video
 * off from another stream of that user, or uses a blank model. A missing user is filled from the
 * online user list, or from the mixed streaming model for id "-1". If no user is found, the posted
 * id becomes "".
 */
package com.baijiayun.liveuibase.viewmodel

import android.text.TextUtils

import com.baijiayun.bjyutils.log.LPLogger
import com.baijiayun.livebase.context.LPConstants
import com.baijiayun.livebase.models.LPUserModel
import com.baijiayun.livebase.models.imodels.IUserModel
import com.baijiayun.livecore.models.LPMediaModel
import com.baijiayun.livecore.models.imodels.IMediaModel
import com.baijiayun.liveuibase.base.BaseViewModel

// DisposingObserver is an inner class of BaseViewModel, so the observer is created with a SpeakViewModel receiver
fun SpeakViewModel.presenterChangeObserver(routerViewModel: RouterViewModel): BaseViewModel.DisposingObserver<String> =
    object : BaseViewModel.DisposingObserver<String>() {

    override fun onNext(userId: String) {
        LPLogger.d("LPSpeakQueueViewModel", "observableOfPresenterChange:$userId")

        // An empty id skips the lookup and posts a fresh LPMediaModel.
        if (TextUtils.isEmpty(userId)) {
            routerViewModel.notifyPresenterChange.value = Pair<String, IMediaModel?>(userId, LPMediaModel())
            return
        }

        //查找新的主讲创建新的mediaModel
        val speakQueue = routerViewModel.liveRoom.speakQueueVM
        var searchModel: IMediaModel? = null
        var cameraModel: IMediaModel? = null
        val streamModelList = speakQueue.speakQueueList
        // The first MainCamera match ends the scan, while other matches keep overwriting
        // searchModel. For [A screen, A camera], cameraModel is the camera stream.
        for (mediaModel in streamModelList) {
            if (mediaModel.user.userId == userId) {
                if (mediaModel.mediaSourceType == LPConstants.MediaSourceType.MainCamera) {
                    cameraModel = mediaModel
                    break
                }
                searchModel = mediaModel
            }
        }

        if (cameraModel == null) {
            if (searchModel == null) {
                searchModel = LPMediaModel()
            } else {
                val speakModel = searchModel
                // The copy keeps only the user identity and keepAlive, with audio and video off
                // and an empty mediaId.
                searchModel = LPMediaModel().apply {
                    user = speakModel.user as LPUserModel
                    this.userId = speakModel.user.userId
                    keepAlive = speakModel.isKeepAlive
                    audioOn = false
                    videoOn = false
                    mediaId = ""
                }
            }
        } else {
            searchModel = cameraModel
        }

        // This happens when no stream matched, or when the chosen model carries no user.
        if (searchModel.user == null) {
            val online = routerViewModel.liveRoom.onlineUserVM.getUserById(userId)
            var user: IUserModel? = online
            // For id "-1" with no online user, the user and the audio/video flags come from
            // mixedStreamingModel.
            if (online == null && userId == "-1") {
                user = routerViewModel.liveRoom.speakQueueVM.mixedStreamingModel.user
                (searchModel as LPMediaModel).videoOn = routerViewModel.liveRoom.speakQueueVM.mixedStreamingModel.isVideoOn
                (searchModel as LPMediaModel).audioOn = routerViewModel.liveRoom.speakQueueVM.mixedStreamingModel.isAudioOn
            }
            (searchModel as LPMediaModel).user = user as LPUserModel?
        }

        LPLogger.d("LPSpeakQueueViewModel", "observableOfPresenterChange:" + (searchModel.user == null))
        // With no user resolved, the model is posted under an empty id.
        if (searchModel.user == null) {
            routerViewModel.notifyPresenterChange.value = Pair("", searchModel)
        } else {
            routerViewModel.notifyPresenterChange.value = Pair(userId, searchModel)
        }
    }
}
