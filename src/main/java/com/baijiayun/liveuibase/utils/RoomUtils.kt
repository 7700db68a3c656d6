package com.baijiayun.liveuibase.utils

import android.app.Activity
import android.content.Context
import android.view.ViewGroup

import com.baijiayun.livebase.context.LPConstants
import com.baijiayun.livebase.context.LPConstants.LPResolutionType
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.speaklist.Switchable
import com.baijiayun.liveuibase.toolbox.rollcall.RollCallStatus
import com.baijiayun.liveuibase.viewmodel.RouterViewModel

/**
 * In a mixed stream the presenter's camera or a shared screen is shown whole: true when the
 * presenter is on stage with video, or a screen share is.
 */
fun LiveRoom.hasMediaOrScreenShareInMixStream(): Boolean =
    speakQueueVM.activeUserList.any {
        // isVideoOn applies to all three cases. A presenter with the camera off does not count,
        // and neither does a screen share whose video is off.
        it.isVideoOn && (speakQueueVM.isPresenterUser(it.user) ||
            it.mediaSourceType == LPConstants.MediaSourceType.MainScreenShare ||
            it.mediaSourceType == LPConstants.MediaSourceType.ExtScreenShare)
    }

/** The teacher or an assistant of the room. */
fun isAdmin(liveRoom: LiveRoom): Boolean = liveRoom.isTeacherOrAssistant

/** The camera definitions the room offers, lowest first: low and high, and 720p, 1080p where its config allows. */
fun getResolutionList(liveRoom: LiveRoom): List<LPResolutionType> = liveRoom.recorder.resolutionList

/** The names of the room's camera definitions, in the order of getResolutionList. */
fun getResolutionList(context: Context, liveRoom: LiveRoom): List<String> =
    getResolutionList(liveRoom).map { getDefinitionString(context, it) }

/**
 * This when is used as an expression, so it must cover every LPResolutionType. A type added to the
 * enum needs its string here.
 */
fun getDefinitionString(context: Context, type: LPResolutionType): String = context.getString(
    when (type) {
        LPResolutionType.LOW -> R.string.bjy_base_definition_low
        LPResolutionType.HIGH -> R.string.bjy_base_definition_high
        LPResolutionType._720 -> R.string.bjy_base_definition_720
        LPResolutionType._1080 -> R.string.bjy_base_definition_1080
    })

/** Where the room's roll call stands, kept across the openings of its window. */
var rollCallStatus: RollCallStatus = RollCallStatus.None

/** Before class, whether the camera may be turned on to preview (the partner config allows it). */
fun enableVideoPreviewBeforeClass(routerViewModel: RouterViewModel?): Boolean =
    routerViewModel?.liveRoom?.let { !it.isClassStarted && it.partnerConfig.enableVideoPreviewBeforeClass } ?: false

/**
 * Java sees this extension as a static method taking a RouterViewModel, the same signature as the
 * function above. The JvmName keeps the two apart, and Java calls this one
 * enableVideoPreviewBeforeClassOf.
 */
@JvmName("enableVideoPreviewBeforeClassOf")
fun RouterViewModel.enableVideoPreviewBeforeClass(): Boolean = enableVideoPreviewBeforeClass(this)

/** Teachers and assistants draw on the PPT; a student once a teacher gave the auth. */
fun isEnableDrawing(routerViewModel: RouterViewModel): Boolean =
    isAdmin(routerViewModel.liveRoom) || routerViewModel.liveRoom.isDrawingAuth

/** Takes the item's view out of its parent, if it has one. */
fun removeSwitchableFromParent(switchable: Switchable) {
    (switchable.view?.parent as? ViewGroup)?.removeView(switchable.view)
}

/**
 * Without this JvmName, the extension and the function above would clash on the JVM with the same
 * static signature. Java calls it removeFromParent.
 */
@JvmName("removeFromParent")
fun Switchable.removeSwitchableFromParent() = removeSwitchableFromParent(this)

/** The room's teacher or an assistant of the whole room (not of a group) starts the class. */
fun enableStartClass(liveRoom: LiveRoom): Boolean = liveRoom.isTeacherOrAssistant && !liveRoom.isGroupTeacherOrAssistant

/** Teachers and assistants run the roll call, from the toolbox. */
fun enableRollCall(liveRoom: LiveRoom): Boolean = isAdmin(liveRoom)

/** Shows a short message over the activity (the activity's own showToastMessage). */
fun showToastMessage(activity: Activity, message: String) = activity.showToastMessage(message)
