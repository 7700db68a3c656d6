// Stand-in for the live-class SDK's recorder (no camera or microphone here): keeps what is
// attached and whether it publishes; publishing puts the current user on stage with that media,
// as the service would echo it. It also keeps the camera side, the mirror mode (told to its
// observers) and the capture definition, which must be one that the room offers.
package com.baijiayun.livecore.wrapper;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.livebase.context.LPConstants;
import com.baijiayun.livebase.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.wrapper.impl.LPCameraView;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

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

    // The live-sell room's settings sheet.

    private boolean frontCamera = true;
    private LPConstants.LPResolutionType definition = LPConstants.LPResolutionType.LOW;
    private BJYRtcCommon.VideoMirrorMode mirrorMode = BJYRtcCommon.VideoMirrorMode.AUTO_MIRROR;
    private final PublishSubject<BJYRtcCommon.VideoMirrorMode> mirrorSubject = PublishSubject.create();

    public void detachAudio() {
        audioAttached = false;
        tell();
    }

    public void detachVideo() {
        videoAttached = false;
        tell();
    }

    /** true for the front camera. */
    public boolean getCameraOrientation() {
        return frontCamera;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    public BJYRtcCommon.VideoMirrorMode getLocalVideoMirrorMode() {
        return mirrorMode;
    }

    public void setLocalVideoMirrorMode(BJYRtcCommon.VideoMirrorMode mode) {
        mirrorMode = mode;
        mirrorSubject.onNext(mode);
    }

    public Observable<BJYRtcCommon.VideoMirrorMode> getObservableOfLocalVideoMirrorMode() {
        return mirrorSubject;
    }

    public LPConstants.LPResolutionType getVideoDefinition() {
        return definition;
    }

    /** Refuses a definition that the room does not offer (720p and 1080p by its partner config). */
    public LPError setCaptureVideoDefinition(LPConstants.LPResolutionType type) {
        if ((type == LPConstants.LPResolutionType._720 && !room.getPartnerConfig().support720p)
                || (type == LPConstants.LPResolutionType._1080 && !room.getPartnerConfig().support1080p)) {
            return new LPError(LPError.CODE_ERROR_ENTER_ROOM, "definition " + type + " is not offered");
        }
        definition = type;
        return null;
    }
}
