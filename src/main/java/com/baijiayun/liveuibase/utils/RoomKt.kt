package com.baijiayun.liveuibase.utils

import com.baijiayun.livebase.context.LPConstants
import com.baijiayun.livecore.context.LiveRoom

/**
 * In a mixed stream the presenter's camera or a shared screen is shown whole: true when the
 * presenter is on stage with video, or a screen share is.
 */
fun LiveRoom.hasMediaOrScreenShareInMixStream(): Boolean =
    speakQueueVM.activeUserList.any {
        it.isVideoOn && (speakQueueVM.isPresenterUser(it.user) ||
            it.mediaSourceType == LPConstants.MediaSourceType.MainScreenShare ||
            it.mediaSourceType == LPConstants.MediaSourceType.ExtScreenShare)
    }

/** The teacher or an assistant of the room. */
fun isAdmin(liveRoom: LiveRoom): Boolean = liveRoom.isTeacherOrAssistant
