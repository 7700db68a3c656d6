/*
 * Holds shared helpers for the player tests. writeTask lays out a download under files/download so
 * local entries have something to find; idle advances the main looper; open builds and runs the
 * Activity that a captured intent names; playerTime reads the player's state and time label.
 */
package com.baijiayun.uniplugin.videoplayer

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.baijiayun.videoplayer.ui.R
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** Leaves a download in files/download as the download SDK does: the video, its signal and the task. */
fun writeTask(context: Context, name: String, videoId: Long, status: String, roomId: Long = 0, signal: String? = null) {
    // Files are named after name: name.mp4, name.sig when a signal is given, and name.task.json.
    // The task's videoDuration of 60 shows as 01:00 in the player.
    val folder = File(context.filesDir, "download").apply { mkdirs() }
    File(folder, "$name.mp4").writeText("video")
    val task = JSONObject(mapOf("taskStatus" to status,
            "videoDownloadInfo" to mapOf("videoId" to videoId, "roomId" to roomId, "targetName" to "$name.mp4", "videoDuration" to 60)))
    if (signal != null) {
        File(folder, "$name.sig").writeText(signal)
        // Signal info is added only with a signal, and it shares the video's roomId.
        task["signalDownloadInfo"] = mapOf("roomId" to roomId, "targetName" to "$name.sig")
    }
    File(folder, "$name.task.json").writeText(task.toJSONString())
}

/**
 * Main-looper seconds also drive playback in these tests, so idle(2) after opening a player shows
 * 00:02.
 */
fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

/** Runs the Activity that intent starts, as the system would. */
@Suppress("UNCHECKED_CAST")
fun open(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

fun playerTime(screen: Activity) = screen.findViewById<TextView>(R.id.bjy_pb_time_tv).text.toString()
