// Stand-in for the live-class SDK's recorder (no camera or microphone here): keeps what is
// attached and whether it publishes; publishing puts the current user on stage with that media,
// as the service would echo it.
package com.baijiayun.livecore.wrapper;

import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.wrapper.impl.LPCameraView;

public class LPRecorder {
    private final LiveRoom room;
    private LPCameraView preview;
    private boolean publishing;
    private boolean audioAttached;
    private boolean videoAttached;

    public LPRecorder(LiveRoom room) {
        this.room = room;
    }

    public void setPreview(LPCameraView preview) {
        this.preview = preview;
    }

    public LPCameraView getPreview() {
        return preview;
    }

    public void publish() {
        publishing = true;
        tell();
    }

    public void stopPublishing() {
        publishing = false;
        audioAttached = false;
        videoAttached = false;
        room.getSpeakQueueVM().closeOtherSpeak(room.getCurrentUser().getUserId());
    }

    public void attachAVideo() {
        audioAttached = true;
        videoAttached = true;
        tell();
    }

    public void attachAudio() {
        audioAttached = true;
        tell();
    }

    public void attachVideo() {
        videoAttached = true;
        tell();
    }

    private void tell() {
        if (publishing) {
            room.getSpeakQueueVM().putOnStage(room.getCurrentUser(), videoAttached, audioAttached, true);
        }
    }

    public boolean isPublishing() {
        return publishing;
    }

    public boolean isAudioAttached() {
        return audioAttached;
    }

    public boolean isVideoAttached() {
        return videoAttached;
    }
}
