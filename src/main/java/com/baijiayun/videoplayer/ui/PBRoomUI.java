/*
 * Starts the two player screens with the extras they read: startPlayVideo opens VideoPlayActivity
 * for one video id, and enterPBRoom opens PBRoomActivity for an online playback room.
 */
package com.baijiayun.videoplayer.ui;

import android.content.Context;
import android.content.Intent;

import com.baijiayun.videoplayer.ui.activity.PBRoomActivity;
import com.baijiayun.videoplayer.ui.activity.VideoPlayActivity;
import com.baijiayun.videoplayer.ui.bean.VideoPlayerConfig;

/**
 * Opens the player screens.
 */
public class PBRoomUI {

    public static void startPlayVideo(Context context, String videoId, VideoPlayerConfig config) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        // The id is parsed here into a long, so a non-numeric videoId throws NumberFormatException
        // before any screen opens.
        intent.putExtra("videoId", Long.parseLong(videoId));
        intent.putExtra("videoPlayerConfig", config);
        context.startActivity(intent);
    }

    public static void enterPBRoom(Context context, String roomId, VideoPlayerConfig config, String token) {
        Intent intent = new Intent(context, PBRoomActivity.class);
        intent.putExtra("pb_room_id", roomId);
        intent.putExtra("pb_room_token", token);
        intent.putExtra("videoPlayerConfig", config);
        context.startActivity(intent);
    }
}
