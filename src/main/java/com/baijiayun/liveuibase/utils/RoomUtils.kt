package com.baijiayun.liveuibase.utils

import android.content.Context

import com.baijiayun.livebase.context.LPConstants
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.toolbox.rollcall.RollCallStatus
import com.baijiayun.liveuibase.viewmodel.RouterViewModel

/** Where the room's roll call stands, kept across the openings of its window. */
var rollCallStatus: RollCallStatus = RollCallStatus.None

/** Before class, whether the camera may be turned on to preview (the partner config allows it). */
fun enableVideoPreviewBeforeClass(routerViewModel: RouterViewModel?): Boolean =
    routerViewModel?.liveRoom?.let { !it.isClassStarted && it.partnerConfig.enableVideoPreviewBeforeClass } ?: false

@JvmName("enableVideoPreviewBeforeClassOf")
fun RouterViewModel.enableVideoPreviewBeforeClass(): Boolean = enableVideoPreviewBeforeClass(this)

/** The camera definitions the room allows, lowest first. */
fun getResolutionList(liveRoom: LiveRoom): List<LPConstants.LPResolutionType> = liveRoom.recorder.resolutionList

/** The names of the camera definitions the room allows. */
fun getResolutionList(context: Context, liveRoom: LiveRoom): List<String> = getResolutionList(liveRoom).map {
    context.getString(when (it) {
        LPConstants.LPResolutionType.LOW -> R.string.bjy_base_resolution_low
        LPConstants.LPResolutionType.HIGH -> R.string.bjy_base_resolution_high
        LPConstants.LPResolutionType._720 -> R.string.bjy_base_resolution_720
        LPConstants.LPResolutionType._1080 -> R.string.bjy_base_resolution_1080
    })
}
