/*
 * Both enterRoom overloads build the same intent for LiveEERoomActivity around the model and start
 * it from the given context.
 */
package com.baijiayun.liveuiee

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.baijiayun.livebase.models.LPJoinCodeEnterRoomModel
import com.baijiayun.livebase.models.LPSignEnterRoomModel
import com.baijiayun.liveuibase.base.LiveRoomActivity

import java.io.Serializable

/** Opens the EE template's room, entered by join code or by sign. */
object LiveEESDKWithUI {

    @JvmStatic
    fun enterRoom(context: Context, model: LPJoinCodeEnterRoomModel) = start(context, model)

    @JvmStatic
    fun enterRoom(context: Context, model: LPSignEnterRoomModel) = start(context, model)

    private fun start(context: Context, model: Serializable) {
        val intent = LiveRoomActivity.intent(context, LiveEERoomActivity::class.java, model)
        // Android refuses to start an activity from a non-Activity context, such as the
        // application, unless FLAG_ACTIVITY_NEW_TASK is set.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
