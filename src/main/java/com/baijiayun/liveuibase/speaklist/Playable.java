package com.baijiayun.liveuibase.speaklist;

import com.baijiayun.livebase.models.imodels.IUserModel;

/** A speaker's item that plays their camera and mic. */
public interface Playable extends SpeakItem {
    IUserModel getUser();

    boolean isStreaming();

    boolean hasAudio();

    boolean isAudioStreaming();

    boolean hasVideo();

    boolean isVideoStreaming();

    /** Plays what the media says is on. */
    void refreshPlayable();

    /**
     * Plays with the given video and audio state instead of the media's own.
     */
    void refreshPlayable(boolean videoOn, boolean audioOn);

    void stopStreaming();

    /** The count of awards the speaker got. */
    void notifyAwardChange(int count);

    /** Stays in the strip with camera and mic off. */
    default boolean isKeepAlive() {
        // By default an item with camera and mic off is not kept in the strip.
        return false;
    }
}
