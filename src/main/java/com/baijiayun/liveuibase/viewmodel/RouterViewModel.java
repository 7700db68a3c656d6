package com.baijiayun.liveuibase.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPBJTimerModel;
import com.baijiayun.liveuibase.ppt.PadPPTView;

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

    // Settings window, lottery, shop (EE room part 2)
    private boolean isLiveEE;
    private boolean isTvMode;
    private boolean isSupportLiveShow;
    private PadPPTView ppt;

    /** The settings ask the room to turn the current user's mic or camera on (true) or off. */
    public final MutableLiveData<Boolean> actionAttachLocalAudio = new MutableLiveData<>();
    public final MutableLiveData<Boolean> actionAttachLocalVideo = new MutableLiveData<>();
    /** Before class, whether the camera's preview is to be shown. */
    public final MutableLiveData<Boolean> shouldAttachVideo = new MutableLiveData<>();
    public final MutableLiveData<Unit> actionDismissLottery = new MutableLiveData<>();
    public final MutableLiveData<Unit> actionCloseShopFragment = new MutableLiveData<>();
    /** A switchable goes full screen (true) or back. */
    public final MutableLiveData<Pair<Boolean, Object>> switch2FullScreen = new MutableLiveData<>();

    public boolean getShouldAttachVideoValue() {
        return Boolean.TRUE.equals(shouldAttachVideo.getValue());
    }

    public boolean isLiveEE() {
        return isLiveEE;
    }

    public void setLiveEE(boolean liveEE) {
        isLiveEE = liveEE;
    }

    /** Whether the room runs on a TV, driven by a remote's keys rather than touch. */
    public boolean isTvMode() {
        return isTvMode;
    }

    public void setTvMode(boolean tvMode) {
        isTvMode = tvMode;
    }

    /** Whether the room sells products (the shop of the live-sell template). */
    public boolean isSupportLiveShow() {
        return isSupportLiveShow;
    }

    public void setSupportLiveShow(boolean supportLiveShow) {
        isSupportLiveShow = supportLiveShow;
    }

    public PadPPTView getPpt() {
        return ppt;
    }

    public void setPpt(PadPPTView ppt) {
        this.ppt = ppt;
    }

    // The toolbox and menu windows (EE room part 3)
    private boolean qaOpen;

    /** The teacher's timer runs (true, with its model: the room shows it) or is closed (false). */
    public final MutableLiveData<Pair<Boolean, LPBJTimerModel>> showTimerShowy = new MutableLiveData<>();
    /** Opens (true) or closes (false) the courseware and homework window. */
    public final MutableLiveData<Boolean> actionShowPPTManager = new MutableLiveData<>();

    /** Whether the Q&A window shows. */
    public boolean isQaOpen() {
        return qaOpen;
    }

    public void setQaOpen(boolean qaOpen) {
        this.qaOpen = qaOpen;
    }
}
