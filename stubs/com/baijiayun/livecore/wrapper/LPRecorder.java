// Stand-in for the live-class SDK's recorder (no camera or mic here): keeps whether the current
// user's camera and mic are attached and published, and its preview view. Attaching or detaching
// puts the user on or off the stage of the speak queue and is told on the matching observable.
package com.baijiayun.livecore.wrapper;

import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.wrapper.impl.LPCameraView;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class LPRecorder {
    private final LiveRoom room;
    private final PublishSubject<Boolean> cameraSubject = PublishSubject.create();
    private final PublishSubject<Boolean> micSubject = PublishSubject.create();
    private boolean videoAttached;
    private boolean audioAttached;
    private boolean publishing;
    private LPCameraView preview;

    public LPRecorder(LiveRoom room, boolean videoOn, boolean audioOn) {
        this.room = room;
        videoAttached = videoOn;
        audioAttached = audioOn;
    }

    public boolean isVideoAttached() {
        return videoAttached;
    }

    public boolean isAudioAttached() {
        return audioAttached;
    }

    public boolean isPublishing() {
        return publishing;
    }

    public void attachVideo() {
        setMedia(true, audioAttached);
        cameraSubject.onNext(true);
    }

    public void detachVideo() {
        setMedia(false, audioAttached);
        cameraSubject.onNext(false);
    }

    public void attachAudio() {
        setMedia(videoAttached, true);
        micSubject.onNext(true);
    }

    public void detachAudio() {
        setMedia(videoAttached, false);
        micSubject.onNext(false);
    }

    private void setMedia(boolean video, boolean audio) {
        videoAttached = video;
        audioAttached = audio;
        if (video || audio) {
            room.getSpeakQueueVM().putOnStage(room.getCurrentUser(), video, audio, true);
        } else {
            room.getSpeakQueueVM().closeOtherSpeak(room.getCurrentUser().getUserId());
            publishing = false;
        }
    }

    /** The view that shows the camera; null takes it away. */
    public void setPreview(LPCameraView view) {
        preview = view;
    }

    public LPCameraView getPreview() {
        return preview;
    }

    public void publish() {
        publishing = videoAttached || audioAttached;
    }

    public void stopPublishing() {
        publishing = false;
    }

    public Observable<Boolean> getObservableOfCameraOn() {
        return cameraSubject;
    }

    public Observable<Boolean> getObservableOfMicOn() {
        return micSubject;
    }
}
