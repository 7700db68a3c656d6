package com.baijiayun.liveuibase.viewmodel;

import android.os.Bundle;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.baijiayun.livebase.context.LPConstants;
import com.baijiayun.livebase.context.LPError;
import com.baijiayun.livebase.models.imodels.IUserModel;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPInteractionAwardModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.liveuibase.ppt.PadPPTView;
import com.baijiayun.liveuibase.speaklist.Switchable;
import com.baijiayun.liveuibase.speaklist.item.RemoteItem;
import com.baijiayun.liveuibase.widgets.toolbar.ShapeChangeData;

import java.util.HashMap;

import kotlin.Pair;
import kotlin.Unit;

/**
 * What a room's parts share: the LiveRoom, and the actions through which a part asks the room
 * activity to open something or tells the other parts of a change. One per room activity.
 */
public class RouterViewModel extends ViewModel {
    private LiveRoom liveRoom;

    /** true once the room is entered and its parts may start. */
    public final MutableLiveData<Boolean> actionNavigateToMain = new MutableLiveData<>();

    public LiveRoom getLiveRoom() {
        return liveRoom;
    }

    public void setLiveRoom(LiveRoom liveRoom) {
        this.liveRoom = liveRoom;
    }

    // The speakers strip and the PPT area (BaseSpeakFragment, the speak items, PadPPTView,
    // BasePPTFragment).
    private PadPPTView ppt;
    private Switchable mainVideoItem;
    private boolean liveEE;
    private final MutableLiveData<Boolean> broadcastStatus = new MutableLiveData<>();

    /** How many items the speakers strip shows. */
    public final MutableLiveData<Integer> speakListCount = new MutableLiveData<>();
    /** A remote stream started, changed or stopped. */
    public final MutableLiveData<IMediaModel> notifyRemotePlayableChanged = new MutableLiveData<>();
    /** The presenter's user id ("" for none) and media. */
    public final MutableLiveData<Pair<String, IMediaModel>> notifyPresenterChange = new MutableLiveData<>();
    /** The current user's camera and mic are on (true) or off. */
    public final MutableLiveData<Pair<Boolean, Boolean>> notifyLocalPlayableChanged = new MutableLiveData<>();
    public final MutableLiveData<Boolean> notifyLocalVideoChanged = new MutableLiveData<>();
    public final MutableLiveData<Boolean> actionAttachLocalVideo = new MutableLiveData<>();
    public final MutableLiveData<Boolean> actionAttachLocalAVideo = new MutableLiveData<>();
    public final MutableLiveData<Boolean> actionAttachLocalAudio = new MutableLiveData<>();
    /** An item goes to the speakers strip, max screen (the big area), the main video slot. */
    public final MutableLiveData<Switchable> switch2SpeakList = new MutableLiveData<>();
    public final MutableLiveData<Switchable> switch2MaxScreen = new MutableLiveData<>();
    public final MutableLiveData<Switchable> switch2MainVideo = new MutableLiveData<>();
    /** An item enters (true) or leaves full screen. */
    public final MutableLiveData<Pair<Boolean, Switchable>> switch2FullScreen = new MutableLiveData<>();
    /** An item shown outside the strip (main video) was taken away. */
    public final MutableLiveData<Switchable> removeMainVideo = new MutableLiveData<>();
    public final MutableLiveData<Unit> resetMainVideoItem = new MutableLiveData<>();
    /** The user closed a remote video. */
    public final MutableLiveData<RemoteItem> notifyCloseRemoteVideo = new MutableLiveData<>();
    public final MutableLiveData<LPInteractionAwardModel> notifyAward = new MutableLiveData<>();
    /** The award banner: the receiver's shown name and the award. */
    public final MutableLiveData<Pair<String, LPInteractionAwardModel>> action2Award = new MutableLiveData<>();
    public final HashMap<String, LPInteractionAwardModel.AwardUser> awardRecord = new HashMap<>();
    public final MutableLiveData<IUserModel> notifyMixModePresenterChange = new MutableLiveData<>();
    public final MutableLiveData<Unit> classEnd = new MutableLiveData<>();
    public final MutableLiveData<Unit> kickOut = new MutableLiveData<>();
    public final MutableLiveData<Unit> screenShareEndBackstage = new MutableLiveData<>();
    /** The external camera's user id and item, which covers the PPT. */
    public final MutableLiveData<Pair<String, Switchable>> extCameraData = new MutableLiveData<>();
    /** The shown tab of the interactive area and its name; tab 0 shows the speakers. */
    public final MutableLiveData<Pair<Integer, String>> interactiveIndex = new MutableLiveData<>();
    public final MutableLiveData<LPError> action2PPTError = new MutableLiveData<>();
    public final MutableLiveData<Unit> action2AnimPPTLoadFinish = new MutableLiveData<>();
    /** The drawing mode and shape chosen in the brush menu. */
    public final MutableLiveData<ShapeChangeData> actionNavigateToPPTDrawing = new MutableLiveData<>();
    public final MutableLiveData<Unit> closeDrawingMode = new MutableLiveData<>();
    /** Opens the page switcher with "currentIndex" and "maxIndex". */
    public final MutableLiveData<Bundle> actionShowQuickSwitchPPT = new MutableLiveData<>();
    /** The text of a text shape to edit. */
    public final MutableLiveData<String> editTextShape = new MutableLiveData<>();
    public final MutableLiveData<Boolean> registerSyncPPTVideo = new MutableLiveData<>();

    public boolean isLiveRoomInitialized() {
        return liveRoom != null;
    }

    public PadPPTView getPpt() {
        return ppt;
    }

    public void setPpt(PadPPTView ppt) {
        this.ppt = ppt;
    }

    /** The item in the main video slot. */
    public Switchable getMainVideoItem() {
        return mainVideoItem;
    }

    public void setMainVideoItem(Switchable mainVideoItem) {
        this.mainVideoItem = mainVideoItem;
    }

    public boolean isLiveEE() {
        return liveEE;
    }

    public void setLiveEE(boolean liveEE) {
        this.liveEE = liveEE;
    }

    public boolean isLiveWall() {
        return liveRoom.getTemplateType() == LPConstants.TemplateType.LIVE_WALL;
    }

    /** true while a broadcast from another room plays. */
    public MutableLiveData<Boolean> getBroadcastStatus() {
        return broadcastStatus;
    }

    /** Teachers and assistants may give the students the H5 PPT. */
    public boolean canOperateH5PPT() {
        return liveRoom.isTeacherOrAssistant() || liveRoom.isGroupTeacherOrAssistant();
    }

    public void requestPPTVideoSwitch(boolean videoToMax) {
        liveRoom.requestPPTVideoSwitch(videoToMax);
    }
}
