// Stand-in for the live-class SDK's player (media can't be played here): keeps the media models
// of the remote speakers that it plays, by user id, and for each stream it plays whether it plays
// video or audio, paused or not, and where; a stream is ready at once and tells the listeners. A
// stream's duration is the room file's warm-up video's "duration" for the mixed stream, else 0.
// It also keeps into which view each stream's video goes.
package com.baijiayun.livecore.wrapper;

import android.os.Handler;
import android.os.Looper;

import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.wrapper.impl.LPVideoView;
import com.baijiayun.livecore.wrapper.listener.LPRTMPPlayerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LPPlayer {
    public final ConcurrentHashMap<String, LPMediaModel> chmUserMediaModel = new ConcurrentHashMap<>();
    private final List<LPRTMPPlayerListener> listeners = new ArrayList<>();
    private final Map<String, LPVideoView> videos = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** What plays, by media id: "video" or "audio". */
    public final Map<String, String> playing = new HashMap<>();
    public final Map<String, Integer> positions = new HashMap<>();
    public final Map<String, Boolean> paused = new HashMap<>();
    private int mixedStreamDuration;

    public void setMixedStreamDuration(int seconds) {
        mixedStreamDuration = seconds;
    }

    public void addPlayerListener(LPRTMPPlayerListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removePlayerListener(LPRTMPPlayerListener listener) {
        listeners.remove(listener);
    }

    public void playVideo(String mediaId, LPVideoView view) {
        videos.put(mediaId, view);
        playing.put(mediaId, "video");
        positions.put(mediaId, 0);
        paused.put(mediaId, false);
        handler.post(() -> {
            for (LPRTMPPlayerListener listener : new ArrayList<>(listeners)) {
                listener.onPlayVideoSuccess(mediaId);
                listener.onReadyToPlay(mediaId);
            }
        });
    }

    public void playAudio(String mediaId) {
        videos.remove(mediaId);
        playing.put(mediaId, "audio");
        handler.post(() -> {
            for (LPRTMPPlayerListener listener : new ArrayList<>(listeners)) {
                listener.onPlayAudioSuccess(mediaId);
            }
        });
    }

    public void playAVClose(String mediaId) {
        videos.remove(mediaId);
        if (playing.remove(mediaId) != null) {
            for (LPRTMPPlayerListener listener : new ArrayList<>(listeners)) {
                listener.onPlayClose(mediaId);
            }
        }
    }

    public void pauseRtmpStream(String mediaId) {
        paused.put(mediaId, true);
    }

    public void resumeRtmpStream(String mediaId) {
        paused.put(mediaId, false);
    }

    public void seekRtmpStream(String mediaId, int seconds) {
        positions.put(mediaId, Math.max(0, Math.min(seconds, getDurationOfRtmpStream(mediaId))));
        for (LPRTMPPlayerListener listener : new ArrayList<>(listeners)) {
            listener.onSeekComplete(mediaId);
        }
    }

    public int getDurationOfRtmpStream(String mediaId) {
        return "-1".equals(mediaId) ? mixedStreamDuration : 0;
    }

    public int getCurrentPositionOfRtmpStream(String mediaId) {
        Integer position = positions.get(mediaId);
        return position == null ? 0 : position;
    }

    // The CDNs of the mixed stream (the room file's "mixStreamCDNs") and the one played.
    private int cdnCountOfMixStream;
    private int cdnIndexOfMixStream;

    public void setCDNCountOfMixStream(int count) {
        cdnCountOfMixStream = count;
    }

    public int getCDNCountOfMixStream() {
        return cdnCountOfMixStream;
    }

    public int getCDNIndexOfMixStream() {
        return cdnIndexOfMixStream;
    }

    /** Plays the mixed stream from the CDN at index; an index outside the list is refused. */
    public boolean switchCDNOfMixStream(int index) {
        if (index < 0 || index >= cdnCountOfMixStream) {
            return false;
        }
        cdnIndexOfMixStream = index;
        return true;
    }

    /** The view a stream's video plays into, or null. */
    public LPVideoView getVideoView(String mediaId) {
        return videos.get(mediaId);
    }

    public boolean isPlaying(String mediaId) {
        return playing.containsKey(mediaId);
    }
}
