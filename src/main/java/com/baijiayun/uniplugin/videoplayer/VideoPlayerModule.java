/*
 * Opens video-player and playback-room screens from a uni-app page for online videos, downloaded
 * videos, class playbacks, mixed playbacks and album views. Each method checks that the hosting
 * context is an Activity. It then either builds an Intent for VideoPlayActivity or PBRoomActivity
 * with named extras, or delegates to PBRoomUI. parseVideoConfigJson turns the script's options
 * into a VideoPlayerConfig and, as a side effect, sets the static screenshot and screen-recording
 * flags on BJYPlayerSDK, which persist across calls. The local variants point DownloadManager at
 * files/download and reload its records before looking up a task.
 */
package com.baijiayun.uniplugin.videoplayer;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.download.DownloadManager;
import com.baijiayun.download.DownloadTask;
import com.baijiayun.videoplayer.ui.PBRoomUI;
import com.baijiayun.videoplayer.ui.activity.PBRoomActivity;
import com.baijiayun.videoplayer.ui.activity.VideoPlayActivity;
import com.baijiayun.videoplayer.ui.bean.VideoPlayerConfig;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;

import java.io.File;

public class VideoPlayerModule extends UniModule {
    private static final String TAG = "VideoPlayerModule";

    @UniJSMethod(uiThread = true)
    public void startVideo(String videoId, String token, JSONObject params) {

        // Starting an activity from an Activity context needs no FLAG_ACTIVITY_NEW_TASK, which is
        // why every entry checks for Activity first.
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {

            Intent intent = new Intent(mUniSDKInstance.getContext(), VideoPlayActivity.class);
            intent.putExtra("isOffline", false);
            // videoId arrives from the script as a string and is parsed here. A non-numeric value
            // throws NumberFormatException before any screen starts.
            intent.putExtra("videoId", Long.parseLong(videoId));
            intent.putExtra("token", token);
            // This entry needs a non-null params object, because parseVideoConfigJson reads it
            // directly. startPlayback, startMixedPlayback2 and startPlaybackWithAlbum instead
            // accept null.
            intent.putExtra("videoPlayerConfig", parseVideoConfigJson(params));
            mUniSDKInstance.getContext().startActivity(intent);

        }
    }

    @UniJSMethod(uiThread = true)
    public void startVideoWithAlbum(String videoId, JSONObject params) {

        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            VideoPlayerConfig videoPlayerConfig = parseVideoConfigJson(params);
            // The album entry passes videoId through as a string, with no parsing on this side.
            PBRoomUI.startPlayVideo(mUniSDKInstance.getContext(), videoId, videoPlayerConfig);
        }
    }

    /**
     * 播放已下载到应用 files/download 目录的视频
     */
    @UniJSMethod(uiThread = true)
    public void startLocalVideo(String videoId, JSONObject params) {
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            DownloadManager downloadManager = DownloadManager.getInstance(mUniSDKInstance.getContext());
            // The target folder is set and the saved download records loaded before the lookup
            // below, so the lookup works against the files/download location this method plays
            // from.
            downloadManager.setTargetFolder(new File(mUniSDKInstance.getContext().getFilesDir(), "download").getAbsolutePath());
            downloadManager.loadDownloadInfo();
            DownloadTask downloadTask = downloadManager.getTaskByVideoId(Long.parseLong(videoId));
            // A missing download only logs an error and returns; the script gets no result or
            // error.
            if (downloadTask == null) {
                Log.e(TAG, "startLocalVideo downloadTask is null");
                return;
            }
            Intent intent = new Intent(mUniSDKInstance.getContext(), VideoPlayActivity.class);
            intent.putExtra("isOffline", true);
            // No videoId or token extra is sent here. The downloaded video's info is passed
            // instead, together with isOffline set to true.
            intent.putExtra("videoDownloadModel", downloadTask.getVideoDownloadInfo());
            intent.putExtra("videoPlayerConfig", parseVideoConfigJson(params));
            mUniSDKInstance.getContext().startActivity(intent);
        }
    }

    @UniJSMethod(uiThread = true)
    public void startPlayback(String roomId, String token, JSONObject params) {
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            Intent intent = new Intent(mUniSDKInstance.getContext(), PBRoomActivity.class);
            intent.putExtra("pb_room_id", roomId);
            intent.putExtra("pb_room_token", token);

            // params is optional here. Without it, no player config, session id or version extras
            // are added.
            if (params != null) {
                intent.putExtra("videoPlayerConfig", parseVideoConfigJson(params));
                String sessionId = params.getString("session_id");
                // A missing or empty session_id is sent as "0", so the extra is always present
                // when params is given. For example, {session_id:""} yields "0".
                intent.putExtra("pb_room_session_id", TextUtils.isEmpty(sessionId) ? "0" : sessionId);
                // getInteger returns null for an absent key, so pb_room_version is added only when
                // clipedVersion is supplied.
                if (params.getInteger("clipedVersion") != null) {
                    intent.putExtra("pb_room_version", params.getInteger("clipedVersion"));
                }
            }
            mUniSDKInstance.getContext().startActivity(intent);
        }
    }

    @UniJSMethod(uiThread = true)
    public void startLocalPlayback(String roomId, String videoId, JSONObject params) {
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            DownloadManager downloadManager = DownloadManager.getInstance(mUniSDKInstance.getContext());
            downloadManager.setTargetFolder(new File(mUniSDKInstance.getContext().getFilesDir(), "download").getAbsolutePath());
            downloadManager.loadDownloadInfo();
            // The offline task is found by both the room id and the video id, each parsed to long,
            // and it supplies both the video and the signal download info.
            DownloadTask downloadTask = downloadManager.getTaskByRoom(Long.parseLong(roomId), Long.parseLong(videoId));
            if (downloadTask == null) {
                Log.e(TAG, "startLocalPlayback downloadTask is null");
                return;
            }
            Intent intent = new Intent(mUniSDKInstance.getContext(), PBRoomActivity.class);
            intent.putExtra("isOffline", true);
            intent.putExtra("videoDownloadModel", downloadTask.getVideoDownloadInfo());
            intent.putExtra("signalDownloadModel", downloadTask.getSignalDownloadInfo());
            if (params != null) {
                intent.putExtra("videoPlayerConfig", parseVideoConfigJson(params));
                // Unlike startPlayback, an empty or missing session_id leaves the extra unset
                // instead of defaulting to "0".
                if (!TextUtils.isEmpty(params.getString("session_id"))) {
                    intent.putExtra("pb_room_session_id", params.getString("session_id"));
                }
                if (params.getInteger("clipedVersion") != null) {
                    intent.putExtra("pb_room_version", params.getInteger("clipedVersion"));
                }
            }
            mUniSDKInstance.getContext().startActivity(intent);
        }
    }

    @UniJSMethod(uiThread = true)
    public void startMixedPlayback(String mixedId, String mixedToken) {
        // Delegating with null params gives the mixed room a default VideoPlayerConfig and skips
        // parseVideoConfigJson. The static screen flags therefore keep whatever the previous call
        // set.
        startMixedPlayback2(mixedId, mixedToken, null);
    }

    @UniJSMethod(uiThread = true)
    public void startMixedPlayback2(String mixedId, String mixedToken, JSONObject params) {
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            Intent intent = new Intent(mUniSDKInstance.getContext(), PBRoomActivity.class);
            intent.putExtra("pb_room_mixed_id", mixedId);
            intent.putExtra("pb_room_mixed_token", mixedToken);
            intent.putExtra("pb_room_is_mixed", true);
            VideoPlayerConfig videoPlayerConfig = new VideoPlayerConfig();
            // The default config built just above is used only when params is null; otherwise the
            // parsed one replaces it.
            intent.putExtra("videoPlayerConfig", params != null ? parseVideoConfigJson(params) : videoPlayerConfig);
            mUniSDKInstance.getContext().startActivity(intent);
        }
    }

    @UniJSMethod(uiThread = true)
    public void startPlaybackWithAlbum(String roomId, JSONObject params) {
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            VideoPlayerConfig videoPlayerConfig = new VideoPlayerConfig();
            // As in the mixed entry, null params means a default config and no change to the
            // static screen flags.
            PBRoomUI.enterPBRoom(mUniSDKInstance.getContext(), roomId, params != null ? parseVideoConfigJson(params) : videoPlayerConfig, null);
        }
    }

    /**
     * The two screen flags are written before mapping. For example, {"screenShot":true} sets
     * enableScreenshot to true and resets enableScreenRecording to null. Keys matching
     * VideoPlayerConfig properties are then copied onto a new config, and the rest are ignored by
     * fastjson's default parsing.
     */
    public VideoPlayerConfig parseVideoConfigJson(JSONObject params) {
        if (params.containsKey("screenShot")) {
            BJYPlayerSDK.enableScreenshot = params.getBoolean("screenShot");
        } else {
            BJYPlayerSDK.enableScreenshot = null;
        }
        if (params.containsKey("screenRecording")) {
            BJYPlayerSDK.enableScreenRecording = params.getBoolean("screenRecording");
        } else {
            BJYPlayerSDK.enableScreenRecording = null;
        }
        return JSON.parseObject(params.toJSONString(), VideoPlayerConfig.class);
    }

}
