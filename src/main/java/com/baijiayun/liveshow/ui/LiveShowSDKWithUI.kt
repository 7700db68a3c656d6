package com.baijiayun.liveshow.ui

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.baijiayun.livebase.models.LPJoinCodeEnterRoomModel
import com.baijiayun.livebase.models.LPSignEnterRoomModel

import java.io.Serializable

/** Opens the live-sell room, entered by join code or by sign. */
object LiveShowSDKWithUI {

    @JvmStatic
    fun enterRoom(context: Context, model: LPJoinCodeEnterRoomModel) = start(context, model)

    @JvmStatic
    fun enterRoom(context: Context, model: LPSignEnterRoomModel) = start(context, model)

    private fun start(context: Context, model: Serializable) {
        val intent = Intent(context, LiveShowActivity::class.java).putExtra(LiveShowActivity.EXTRA_ENTER_MODEL, model)
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
