// Stand-in for the vendor player SDK's player interface (the player core can't be had).
package com.baijiayun.videoplayer;

import com.baijiayun.constant.VideoType;
import com.baijiayun.download.DownloadModel;
import com.baijiayun.videoplayer.player.PlayerError;
import com.baijiayun.videoplayer.player.PlayerStatus;

public interface IBJYVideoPlayer {
    void setupOnlineVideoWithId(long videoId, String token);

    void setupLocalVideoWithDownloadModel(DownloadModel model);

    void setAutoPlay(boolean autoPlay);

    void play();

    void pause();

    void seek(int seconds);

    void setPlayRate(float rate);

    void release();

    PlayerStatus getPlayerStatus();

    int getCurrentPosition();

    int getDuration();

    VideoType getVideoType();

    void addOnPlayerErrorListener(OnPlayerErrorListener listener);

    void addOnPlayingTimeChangeListener(OnPlayingTimeChangeListener listener);

    void addOnPlayerStatusChangeListener(OnPlayerStatusChangeListener listener);

    void addOnVideoTypeChangeListener(OnVideoTypeChangeListener listener);

    interface OnPlayerErrorListener {
        void onError(PlayerError error);
    }

    interface OnPlayingTimeChangeListener {
        void onPlayingTimeChange(int currentTime, int duration);
    }

    interface OnPlayerStatusChangeListener {
        void onStatusChange(PlayerStatus status);
    }

    interface OnVideoTypeChangeListener {
        void onVideoTypeChange(VideoType type);
    }
}
