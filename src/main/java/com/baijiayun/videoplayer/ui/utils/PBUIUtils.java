/*
 * Two static helpers for the player screens: one reads the SDK-wide screen-recording flag and the
 * other builds a player from a VideoPlayerConfig.
 */
package com.baijiayun.videoplayer.ui.utils;

import android.content.Context;

import androidx.lifecycle.Lifecycle;

import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.videoplayer.IBJYVideoPlayer;
import com.baijiayun.videoplayer.VideoPlayerFactory;
import com.baijiayun.videoplayer.ui.bean.VideoPlayerConfig;

public class PBUIUtils {

    /**
     * Recording is forbidden only where the page turned it off (screenRecording: false).
     */
    public static boolean disableScreenRecording(IBJYVideoPlayer player) {
        // A null player gives false whatever the flag is. A null flag also gives false, because
        // Boolean.FALSE.equals only matches a non-null false.
        return player != null && Boolean.FALSE.equals(BJYPlayerSDK.enableScreenRecording);
    }

    public static IBJYVideoPlayer createVideoPlayer(Context context, VideoPlayerConfig config, Lifecycle lifecycle) {
        // Copies five settings from config (background audio, looping, breakpoint play, user name
        // and id) into the builder and passes the lifecycle through. config must be non-null
        // because its fields are read directly.
        return new VideoPlayerFactory.Builder()
                .setContext(context)
                .setSupportBackgroundAudio(config.supportBackgroundAudio)
                .setSupportLooping(config.supportLooping)
                .setSupportBreakPointPlay(config.supportBreakPointPlay)
                .setUserInfo(config.userName, config.userId)
                .setLifecycle(lifecycle)
                .build();
    }
}
