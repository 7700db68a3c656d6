// Stand-in for the live-class SDK's player (media can't be played here): keeps the media models
// of the remote speakers that it plays, by user id.
// It also keeps which streams it plays, and into which view their video goes.
package com.baijiayun.livecore.wrapper;

import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.wrapper.impl.LPVideoView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class LPPlayer {
    public final ConcurrentHashMap<String, LPMediaModel> chmUserMediaModel = new ConcurrentHashMap<>();
    private final Map<String, LPVideoView> videos = new HashMap<>();
    private final Set<String> audios = new HashSet<>();

    public void playVideo(String mediaId, LPVideoView view) {
        videos.put(mediaId, view);
        audios.add(mediaId);
    }

    public void playAudio(String mediaId) {
        videos.remove(mediaId);
        audios.add(mediaId);
    }

    public void playAVClose(String mediaId) {
        videos.remove(mediaId);
        audios.remove(mediaId);
    }

    /** The view a stream's video plays into, or null. */
    public LPVideoView getVideoView(String mediaId) {
        return videos.get(mediaId);
    }

    public boolean isPlaying(String mediaId) {
        return audios.contains(mediaId);
    }
}
