// Stand-in for the vendor player core (the decoder and the video service can't be had): keeps
// status, position, duration and rate, moves the position once a second of video while playing,
// and tells its listeners. A local video must exist as a file; an online video has no known
// duration. The host's lifecycle pauses it (unless background audio is on) and releases it.
package com.baijiayun.videoplayer;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.baijiayun.constant.VideoType;
import com.baijiayun.download.DownloadModel;
import com.baijiayun.videoplayer.player.PlayerError;
import com.baijiayun.videoplayer.player.PlayerStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoPlayer implements IBJYVideoPlayer, LifecycleEventObserver {
    private static final Map<String, Integer> breakPoints = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final boolean supportBackgroundAudio;
    private final boolean supportLooping;
    private final boolean supportBreakPointPlay;
    private boolean autoPlay = true;
    private String source;
    private PlayerStatus status = PlayerStatus.STATE_IDLE;
    private VideoType videoType = VideoType.ContentVideo;
    private int position;
    private int duration;
    private float rate = 1f;
    private final List<OnPlayerErrorListener> errorListeners = new ArrayList<>();
    private final List<OnPlayingTimeChangeListener> timeListeners = new ArrayList<>();
    private final List<OnPlayerStatusChangeListener> statusListeners = new ArrayList<>();
    private final List<OnVideoTypeChangeListener> typeListeners = new ArrayList<>();

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            position++;
            if (duration > 0 && position >= duration) {
                if (supportLooping) {
                    position = 0;
                } else {
                    position = duration;
                    notifyTime();
                    setStatus(PlayerStatus.STATE_PLAYBACK_COMPLETED);
                    return;
                }
            }
            notifyTime();
            schedule();
        }
    };

    VideoPlayer(boolean supportBackgroundAudio, boolean supportLooping, boolean supportBreakPointPlay) {
        this.supportBackgroundAudio = supportBackgroundAudio;
        this.supportLooping = supportLooping;
        this.supportBreakPointPlay = supportBreakPointPlay;
    }

    @Override
    public void setupOnlineVideoWithId(long videoId, String token) {
        // Here videoId only names the source that breakpoints are filed under and token is
        // ignored, while the SDK sends both to its video service to fetch the video.
        prepare("video:" + videoId, 0);
    }

    @Override
    public void setupLocalVideoWithDownloadModel(DownloadModel model) {
        File file = new File(model.targetFolder, model.targetName);
        if (!file.isFile()) {
            setStatus(PlayerStatus.STATE_ERROR);
            for (OnPlayerErrorListener listener : errorListeners) {
                listener.onError(new PlayerError(1, "video file not found: " + file));
            }
            return;
        }
        prepare(file.getAbsolutePath(), model.videoDuration);
    }

    private void prepare(String source, int duration) {
        handler.removeCallbacks(tick);
        this.source = source;
        this.duration = duration;
        Integer breakPoint = breakPoints.get(source);
        position = supportBreakPointPlay && breakPoint != null ? breakPoint : 0;
        setStatus(PlayerStatus.STATE_PREPARED);
        if (autoPlay) {
            play();
        }
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    @Override
    public void play() {
        if (source == null || status == PlayerStatus.STATE_STARTED || status == PlayerStatus.STATE_STOPPED) {
            return;
        }
        if (status == PlayerStatus.STATE_PLAYBACK_COMPLETED) {
            position = 0;
        }
        setStatus(PlayerStatus.STATE_STARTED);
        schedule();
    }

    @Override
    public void pause() {
        if (status == PlayerStatus.STATE_STARTED) {
            handler.removeCallbacks(tick);
            breakPoints.put(source, position);
            setStatus(PlayerStatus.STATE_PAUSED);
        }
    }

    @Override
    public void seek(int seconds) {
        position = Math.max(0, duration > 0 ? Math.min(seconds, duration) : seconds);
        notifyTime();
    }

    @Override
    public void setPlayRate(float rate) {
        this.rate = rate;
        if (status == PlayerStatus.STATE_STARTED) {
            schedule();
        }
    }

    @Override
    public void release() {
        handler.removeCallbacks(tick);
        if (source != null) {
            breakPoints.put(source, position);
        }
        setStatus(PlayerStatus.STATE_STOPPED);
    }

    private void schedule() {
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, (long) (1000 / rate));
    }

    @Override
    public PlayerStatus getPlayerStatus() {
        return status;
    }

    @Override
    public int getCurrentPosition() {
        return position;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public VideoType getVideoType() {
        return videoType;
    }

    /** What the video service says when a clip of another type starts or ends. */
    public void setVideoType(VideoType videoType) {
        this.videoType = videoType;
        for (OnVideoTypeChangeListener listener : typeListeners) {
            listener.onVideoTypeChange(videoType);
        }
    }

    private void setStatus(PlayerStatus status) {
        this.status = status;
        for (OnPlayerStatusChangeListener listener : statusListeners) {
            listener.onStatusChange(status);
        }
    }

    private void notifyTime() {
        for (OnPlayingTimeChangeListener listener : timeListeners) {
            listener.onPlayingTimeChange(position, duration);
        }
    }

    @Override
    public void addOnPlayerErrorListener(OnPlayerErrorListener listener) {
        errorListeners.add(listener);
    }

    @Override
    public void addOnPlayingTimeChangeListener(OnPlayingTimeChangeListener listener) {
        timeListeners.add(listener);
    }

    @Override
    public void addOnPlayerStatusChangeListener(OnPlayerStatusChangeListener listener) {
        statusListeners.add(listener);
    }

    @Override
    public void addOnVideoTypeChangeListener(OnVideoTypeChangeListener listener) {
        typeListeners.add(listener);
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_PAUSE && !supportBackgroundAudio) {
            pause();
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            release();
        }
    }
}
