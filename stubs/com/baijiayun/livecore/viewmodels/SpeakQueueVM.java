// Stand-in for the live-class SDK's speak queue (part of the in-memory room of LiveRoom): who is on
// stage with which media, and the pending speak applies.
package com.baijiayun.livecore.viewmodels;

import com.baijiayun.livebase.context.LPConstants;
import com.baijiayun.livebase.models.imodels.IUserModel;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPMediaControlModel;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.LPMirrorModeModel;
import com.baijiayun.livecore.models.imodels.IMediaControlModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class SpeakQueueVM {
    private final LiveRoom room;
    private final Map<String, LPMediaModel> speakers = new LinkedHashMap<>();
    private final Map<String, LPMediaModel> applies = new LinkedHashMap<>();
    private final PublishSubject<IMediaModel> speakApplySubject = PublishSubject.create();
    private final PublishSubject<IMediaModel> mediaPublishSubject = PublishSubject.create();
    private final PublishSubject<IMediaControlModel> speakApplyResultSubject = PublishSubject.create();
    private final PublishSubject<IMediaModel> mediaDenySubject = PublishSubject.create();
    private final PublishSubject<IMediaModel> speakApplyDenySubject = PublishSubject.create();
    private final PublishSubject<IUserModel> speakInviteSubject = PublishSubject.create();
    private final PublishSubject<Boolean> warmingUpVideoSubject = PublishSubject.create();
    private boolean warmingUpVideo;
    private final PublishSubject<String> presenterSubject = PublishSubject.create();
    private final LPMediaModel mixedStreamingModel = new LPMediaModel();
    private String presenter;

    public SpeakQueueVM(LiveRoom room, String presenter) {
        this.room = room;
        this.presenter = presenter == null ? "" : presenter;
    }

    public List<IMediaModel> getActiveUserList() {
        return new ArrayList<>(speakers.values());
    }

    public List<IMediaModel> getApplyList() {
        return new ArrayList<>(applies.values());
    }

    /** Puts a user on stage (or changes their media there), and tells the listeners if asked. */
    public void putOnStage(IUserModel user, boolean videoOn, boolean audioOn, boolean tell) {
        LPMediaModel media = speakers.get(user.getUserId());
        if (media == null) {
            media = new LPMediaModel(user, videoOn, audioOn);
            speakers.put(user.getUserId(), media);
        }
        media.videoOn = videoOn;
        media.audioOn = audioOn;
        if (user != room.getCurrentUser()) {
            room.getPlayer().chmUserMediaModel.put(user.getUserId(), media);
        }
        if (tell) {
            changed(media);
        }
    }

    private void changed(LPMediaModel media) {
        mediaPublishSubject.onNext(media);
        room.getOnlineUserVM().activeUserSubject.onNext(room.getOnlineUserVM().getActiveUserList());
    }

    public void agreeSpeakApply(String userId) {
        LPMediaModel apply = applies.remove(userId);
        if (apply != null) {
            putOnStage(apply.getUser(), true, true, true);
            speakApplyResultSubject.onNext(new LPMediaControlModel(apply, true));
        }
    }

    public void closeOtherSpeak(String userId) {
        LPMediaModel media = speakers.remove(userId);
        room.getPlayer().chmUserMediaModel.remove(userId);
        if (media != null) {
            media.videoOn = false;
            media.audioOn = false;
            changed(media);
        }
    }

    /** Turns a user's media on or off; a user whose media goes on comes on stage. */
    public void controlRemoteUser(String userId, boolean audioOn, boolean videoOn) {
        IUserModel user = speakers.containsKey(userId) ? speakers.get(userId).getUser() : room.person(userId);
        if (user == null) {
            return;
        }
        applies.remove(userId);
        if (audioOn || videoOn || speakers.containsKey(userId)) {
            putOnStage(user, videoOn, audioOn, true);
        }
    }

    public Observable<IMediaModel> getObservableOfSpeakApply() {
        return speakApplySubject;
    }

    public Observable<IMediaModel> getObservableOfMediaPublish() {
        return mediaPublishSubject;
    }

    /** Another person applies to speak (a test's call, or the room file's hands up on entry). */
    public void speakApply(String userId) {
        IUserModel user = room.person(userId);
        if (user != null && !speakers.containsKey(userId)) {
            LPMediaModel apply = new LPMediaModel(user, false, false);
            applies.put(userId, apply);
            speakApplySubject.onNext(apply);
        }
    }

    void leave(String userId) {
        applies.remove(userId);
        closeOtherSpeak(userId);
    }

    // The live-sell room's parts: the mixed stream of the room, its warm-up video before class,
    // and the answers about speaking.

    public Observable<IMediaControlModel> getObservableOfSpeakApplyResResult() {
        return speakApplyResultSubject;
    }

    public Observable<IMediaModel> getObservableOfMediaDeny() {
        return mediaDenySubject;
    }

    public Observable<IMediaModel> getObservableOfSpeakApplyDeny() {
        return speakApplyDenySubject;
    }

    public Observable<IUserModel> getObservableOfSpeakInvite() {
        return speakInviteSubject;
    }

    public Observable<Boolean> getObservableOfEnableWarmingUpVideo() {
        return warmingUpVideoSubject;
    }

    /** Every stream on stage. */
    public List<IMediaModel> getSpeakQueueList() {
        return getActiveUserList();
    }

    /** The user id of the presenter, "" when there is none (the room file's "presenter" on entry). */
    public String getPresenter() {
        return presenter;
    }

    /** Makes a user the presenter ("" for none); everyone hears the change. */
    public void requestPresenterChange(String userId) {
        presenter = userId;
        presenterSubject.onNext(userId);
    }

    public Observable<String> getObservableOfPresenterChange() {
        return presenterSubject;
    }

    /** Whether the speakers are sent as one mixed stream (the room file's "mixMode"). */
    public boolean isMixModeOn() {
        return room.flag("mixMode");
    }

    /** The warm-up video plays while it is on (the room file's "warmingUpVideo") and class has not started. */
    public boolean enableWarmingUpVideo() {
        return warmingUpVideo && !room.isClassStarted();
    }

    public boolean isPresenterUser(IUserModel user) {
        return user != null && presenter.equals(user.getUserId());
    }

    /** The room's mixed stream (media id "-1"), which is the warm-up video while that plays. */
    public IMediaModel getMixedStream() {
        IUserModel presenterUser = room.person(presenter);
        LPMediaModel media = new LPMediaModel(presenterUser == null ? room.getCurrentUser() : presenterUser, true, true);
        media.mediaId = "-1";
        media.mixedStream = true;
        media.warmingUpVideo = enableWarmingUpVideo();
        return media;
    }

    /** The teacher turns the warm-up video on or off (the room file on entry, or a test's call). */
    public void switchWarmingUpVideo(boolean on) {
        warmingUpVideo = on;
        warmingUpVideoSubject.onNext(on);
    }

    /** An applicant takes their apply back (a test's call). */
    public void cancelSpeakApply(String userId) {
        LPMediaModel apply = applies.remove(userId);
        if (apply != null) {
            speakApplyDenySubject.onNext(apply);
        }
    }

    /** The service stops the current user's media (a test's call). */
    public void denyMedia() {
        mediaDenySubject.onNext(new LPMediaModel(room.getCurrentUser(), false, false));
    }

    private boolean replacedUser;

    /** Whether a phone has joined as the current user's camera, in place of this device's. */
    public boolean isReplacedUser() {
        return replacedUser;
    }

    /** A phone joins (true) or leaves as the current user's camera. */
    public void requestPhoneCamera(boolean attach) {
        replacedUser = attach;
    }

    /** Refuses the pending apply of this user; the refusal comes back as a denied apply. */
    public void disagreeSpeakApply(String userId) {
        LPMediaModel apply = applies.remove(userId);
        if (apply != null) {
            speakApplyDenySubject.onNext(apply);
        }
    }

    public LPMediaModel getMixedStreamingModel() {
        return mixedStreamingModel;
    }

    /** A phone may join as the current user's camera (the room file's "attachPhoneCamera"). */
    public boolean enableAttachPhoneCamera() {
        return room.flag("attachPhoneCamera");
    }

    /** The room can mix its speakers into one stream (the room file's "supportMixStreaming"). */
    public boolean isSupportMixStreaming() {
        return room.flag("supportMixStreaming");
    }

    // The EE room's tools bar: the current user's speak apply and mic apply, a teacher's invite.
    private final PublishSubject<IUserModel> micApplySubject = PublishSubject.create();
    private String invitedUserId;

    /** The current user applies to speak; it comes back as anyone's apply. */
    public void requestSpeakApply() {
        speakApply(room.getCurrentUser().getUserId());
    }

    /** The current user takes their apply back; it comes back as a denied apply. */
    public void cancelSpeakApply() {
        cancelSpeakApply(room.getCurrentUser().getUserId());
    }

    /** The current user, on stage with the mic off, asks the teachers to turn it on. */
    public void requestMicApply() {
        micApplySubject.onNext(room.getCurrentUser());
    }

    public Observable<IUserModel> getObservableOfMicApply() {
        return micApplySubject;
    }

    /** A teacher invites a user to speak (a test's call). */
    public void inviteSpeak(String userId) {
        IUserModel user = room.person(userId);
        if (user != null) {
            invitedUserId = userId;
            speakInviteSubject.onNext(user);
        }
    }

    /** The current user answers the invite; false when there was none for them. */
    public boolean answerSpeakInvite(boolean accept) {
        boolean invited = room.getCurrentUser().getUserId().equals(invitedUserId);
        if (invited) {
            invitedUserId = null;
        }
        return invited;
    }

    // The mirror modes that the teacher sets: the numbers of the users mirrored horizontally and
    // vertically.

    private final Set<String> horizontalMirrorModeSet = new HashSet<>();
    private final Set<String> verticalMirrorModeSet = new HashSet<>();
    private final PublishSubject<LPMirrorModeModel> mirrorModeSubject = PublishSubject.create();

    public Set<String> getHorizontalMirrorModeSet() {
        return horizontalMirrorModeSet;
    }

    public Set<String> getVerticalMirrorModeSet() {
        return verticalMirrorModeSet;
    }

    public Observable<LPMirrorModeModel> getObservableOfMirrorMode() {
        return mirrorModeSubject;
    }

    /** Mirrors (or not) the cameras of everyone in the room, and echoes the change to all. */
    public void requestMirrorModeAllSwitch(boolean horizontal, boolean vertical) {
        for (IUserModel person : room.getPeople()) {
            mirror(horizontalMirrorModeSet, person.getNumber(), horizontal);
            mirror(verticalMirrorModeSet, person.getNumber(), vertical);
        }
        mirrorModeSubject.onNext(new LPMirrorModeModel(true, horizontal ? 1 : 0, vertical ? 1 : 0));
    }

    private static void mirror(Set<String> set, String number, boolean on) {
        if (on) {
            set.add(number);
        } else {
            set.remove(number);
        }
    }
}
