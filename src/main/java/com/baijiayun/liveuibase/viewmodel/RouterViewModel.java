package com.baijiayun.liveuibase.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPBJTimerModel;

import kotlin.Pair;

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
