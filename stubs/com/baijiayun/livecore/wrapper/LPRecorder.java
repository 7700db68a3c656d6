// Stand-in for the live-class SDK's recorder (no camera or microphone here): keeps what the current
// user attaches and publishes and how (camera side, mirror, definition, beauty, music mode), its
// preview view, and tells its observers of each change. Attaching media puts the user on the stage
// of the speak queue with it, and detaching all of it takes them off, as the service would echo it.
package com.baijiayun.livecore.wrapper;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.livebase.context.LPConstants;
import com.baijiayun.livebase.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.wrapper.impl.LPCameraView;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class LPRecorder {
    private final LiveRoom room;
    private final List<LPConstants.LPResolutionType> resolutions;
    private LPCameraView preview;
    private boolean publishing;
    private boolean audioAttached;
    private boolean videoAttached;
    private boolean frontCamera = true;
    private boolean musicModeOn;
    private float beautyLevel;
    private float whitenessLevel;
    private LPConstants.LPResolutionType definition = LPConstants.LPResolutionType.LOW;
    private BJYRtcCommon.VideoMirrorMode mirrorMode = BJYRtcCommon.VideoMirrorMode.AUTO_MIRROR;
    private final PublishSubject<Boolean> micOnSubject = PublishSubject.create();
    private final PublishSubject<Boolean> cameraOnSubject = PublishSubject.create();
    private final PublishSubject<BJYRtcCommon.VideoMirrorMode> mirrorSubject = PublishSubject.create();

    /** resolutions: the definitions the room allows, the highest last; videoOn, audioOn: on entry. */
    public LPRecorder(LiveRoom room, List<LPConstants.LPResolutionType> resolutions, boolean videoOn, boolean audioOn) {
        this.room = room;
        this.resolutions = resolutions;
        videoAttached = videoOn;
        audioAttached = audioOn;
    }

    /** The view that shows the camera; null takes it away. */
    public void setPreview(LPCameraView preview) {
        this.preview = preview;
    }

    public LPCameraView getPreview() {
        return preview;
    }

    public void publish() {
        publishing = true;
        if (videoAttached || audioAttached) {
            room.getSpeakQueueVM().putOnStage(room.getCurrentUser(), videoAttached, audioAttached, true);
        }
    }

    public void stopPublishing() {
        setMedia(false, false);
    }

    private void setMedia(boolean video, boolean audio) {
        videoAttached = video;
        audioAttached = audio;
        if (video || audio) {
            publishing = true;
            room.getSpeakQueueVM().putOnStage(room.getCurrentUser(), video, audio, true);
        } else {
            publishing = false;
            room.getSpeakQueueVM().closeOtherSpeak(room.getCurrentUser().getUserId());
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

    public void attachAVideo() {
        setMedia(true, true);
        micOnSubject.onNext(true);
        cameraOnSubject.onNext(true);
    }

    public void attachAudio() {
        setMedia(videoAttached, true);
        micOnSubject.onNext(true);
    }

    public void detachAudio() {
        setMedia(videoAttached, false);
        micOnSubject.onNext(false);
    }

    public void attachVideo() {
        setMedia(true, audioAttached);
        cameraOnSubject.onNext(true);
    }

    public void detachVideo() {
        setMedia(false, audioAttached);
        cameraOnSubject.onNext(false);
    }

    public Observable<Boolean> getObservableOfMicOn() {
        return micOnSubject;
    }

    public Observable<Boolean> getObservableOfCameraOn() {
        return cameraOnSubject;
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

    public List<LPConstants.LPResolutionType> getResolutionList() {
        return resolutions;
    }

    public LPConstants.LPResolutionType getVideoDefinition() {
        return definition;
    }

    /** Refuses a definition that the room does not allow. */
    public LPError setCaptureVideoDefinition(LPConstants.LPResolutionType type) {
        if (!resolutions.contains(type)) {
            return new LPError(LPError.CODE_ERROR_ENTER_ROOM, "definition " + type + " is not allowed");
        }
        definition = type;
        return null;
    }

    public float getBeautyLevel() {
        return beautyLevel;
    }

    public void setBeautyLevel(float level) {
        beautyLevel = level;
    }

    public float getWhitenessLevel() {
        return whitenessLevel;
    }

    public void setWhitenessLevel(float level) {
        whitenessLevel = level;
    }

    public boolean isMusicModeOn() {
        return musicModeOn;
    }

    public void setMusicModeOn(boolean on) {
        musicModeOn = on;
    }

    public void changeMusicModeOn(boolean on) {
        setMusicModeOn(on);
    }

    /** Whether the screen is shared (this machine has no screen capture, so it never is). */
    public boolean isScreenSharing() {
        return false;
    }
}
