package com.baijiayun.liveuibase.utils

import android.view.ViewGroup

import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.liveuibase.speaklist.Switchable
import com.baijiayun.liveuibase.viewmodel.RouterViewModel

/** A teacher or assistant, of the class or of a group. */
fun isAdmin(liveRoom: LiveRoom): Boolean = liveRoom.isTeacherOrAssistant || liveRoom.isGroupTeacherOrAssistant

/** Teachers and assistants draw on the PPT; a student once a teacher gave the auth. */
fun isEnableDrawing(routerViewModel: RouterViewModel): Boolean =
    isAdmin(routerViewModel.liveRoom) || routerViewModel.liveRoom.isDrawingAuth

/** Before class the room shows its warm-up video as the preview, where it has one. */
fun enableVideoPreviewBeforeClass(routerViewModel: RouterViewModel): Boolean =
    routerViewModel.liveRoom.speakQueueVM.enableWarmingUpVideo() && !routerViewModel.liveRoom.isClassStarted

/** Takes the item's view out of its parent, if it has one. */
fun removeSwitchableFromParent(switchable: Switchable) {
    (switchable.view?.parent as? ViewGroup)?.removeView(switchable.view)
}

@JvmName("removeFromParent")
fun Switchable.removeSwitchableFromParent() = removeSwitchableFromParent(this)
