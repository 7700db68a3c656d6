package com.baijiayun.liveuibase.viewmodel;

import android.os.Bundle;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.baijiayun.livebase.context.LPConstants;
import com.baijiayun.livebase.context.LPError;
import com.baijiayun.livebase.models.imodels.IUserModel;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPBJTimerModel;
import com.baijiayun.livecore.models.LPCommandLotteryModel;
import com.baijiayun.livecore.models.LPInteractionAwardModel;
import com.baijiayun.livecore.models.LPLiveActiveModel;
import com.baijiayun.livecore.models.LPLotteryResultModel;
import com.baijiayun.livecore.models.LPRedPacketModel;
import com.baijiayun.livecore.models.LPRoomRollCallResultModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.livecore.models.livereward.LPLiveRewardConfigModel;
import com.baijiayun.livecore.models.livereward.LPRechargeOrderModel;
import com.baijiayun.liveuibase.ppt.PadPPTView;
import com.baijiayun.liveuibase.speaklist.Switchable;
import com.baijiayun.liveuibase.speaklist.item.RemoteItem;
import com.baijiayun.liveuibase.widgets.toolbar.ShapeChangeData;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Pair;
import kotlin.Unit;

/**
 * What a room's parts share: the LiveRoom, and the actions through which a part asks the room
 * activity to open something or tells the other parts of a change. One per room activity.
 */
public class RouterViewModel extends ViewModel {
    /**
     * This is null until setLiveRoom. isLiveWall, canOperateH5PPT and requestPPTVideoSwitch
     * dereference it and throw NullPointerException before then. isLiveRoomInitialized tells
     * whether it is set.
     */
    private LiveRoom liveRoom;

    /** true once the room is entered and its parts may start. */
    public final MutableLiveData<Boolean> actionNavigateToMain = new MutableLiveData<>();

    public LiveRoom getLiveRoom() {
        return liveRoom;
    }

    /**
     * Replacing the room posts nothing. Parts that already read the old room keep it.
     */
    public void setLiveRoom(LiveRoom liveRoom) {
        this.liveRoom = liveRoom;
    }

    // The live-sell room (LiveShowRoomViewModel, VideoContainer, LiveShowChatFragment, the cards).

    private final MutableLiveData<Boolean> classStarted = new MutableLiveData<>();
    private ArrayList<String> cashModels = new ArrayList<>();
    private float minSetupMoney;
    private final ArrayList<LPLiveRewardConfigModel> giftModels = new ArrayList<>();

    /** A text to show the user, by string resource. */
    public final MutableLiveData<Integer> showToastMessage = new MutableLiveData<>();
    /** A text to show the user. */
    public final MutableLiveData<String> actionShowToast = new MutableLiveData<>();
    /** The current user's speak apply: 0 none. */
    public final MutableLiveData<Integer> speakApplyStatus = new MutableLiveData<>();
    /** The pending speak applies that the teacher has. */
    public final MutableLiveData<Integer> speakApplyCount = new MutableLiveData<>();
    /**
     * This is a LiveData of Unit used as a signal, so every set reaches the observers. As with
     * every LiveData here, an observer that attaches later still gets the last value set. A part
     * observing late therefore sees a signal already sent.
     */
    public final MutableLiveData<Unit> updateTeacherSpeakButton = new MutableLiveData<>();
    public final MutableLiveData<String> speakMessage = new MutableLiveData<>();
    /** Whether the current user's own video is on. */
    public final MutableLiveData<Boolean> notifyLocalVideoChanged = new MutableLiveData<>();
    /** Whether the products are shown. */
    public final MutableLiveData<Boolean> actionProductVisible = new MutableLiveData<>();
    public final MutableLiveData<Unit> notifyRewardConfigChange = new MutableLiveData<>();
    public final MutableLiveData<Unit> notifyCashConfigChange = new MutableLiveData<>();
    public final MutableLiveData<Unit> notifyGiftConfigChange = new MutableLiveData<>();
    /** A gift of a chat message to float over the room. */
    public final MutableLiveData<LPLiveRewardConfigModel> actionMessageGift = new MutableLiveData<>();
    /** The gift whose special effects to show now; its end is told to giftAnimationEnd. */
    public final MutableLiveData<LPLiveRewardConfigModel> actionLiveGiftSend = new MutableLiveData<>();
    public final MutableLiveData<LPLiveActiveModel> showActivePublish = new MutableLiveData<>();
    public final MutableLiveData<LPLiveActiveModel> showActiveInfoChange = new MutableLiveData<>();
    /** The reason why the current user is sent out of the room. */
    public final MutableLiveData<String> actionKickOut = new MutableLiveData<>();
    public final MutableLiveData<IUserModel> actionUserIn = new MutableLiveData<>();
    public final MutableLiveData<String> actionUserOut = new MutableLiveData<>();
    /** The teacher invites the current user to speak. */
    public final MutableLiveData<IUserModel> actionSpeakInvite = new MutableLiveData<>();
    public final MutableLiveData<LPLotteryResultModel> actionLottery = new MutableLiveData<>();
    public final MutableLiveData<LPCommandLotteryModel> actionCommandLottery = new MutableLiveData<>();
    public final MutableLiveData<LPRedPacketModel> actionRedPacket = new MutableLiveData<>();
    /** The teacher's menu over a speaker's video. */
    public final MutableLiveData<IMediaModel> showStudentVideoMenu = new MutableLiveData<>();
    public final MutableLiveData<Boolean> switchFullScreen = new MutableLiveData<>();
    /** The address of a chat picture to save. */
    public final MutableLiveData<String> showSavePicDialog = new MutableLiveData<>();
    /** A chat message to report. */
    public final MutableLiveData<IMessageModel> action2Report = new MutableLiveData<>();
    /** Open the web page of the live card now shown. */
    public final MutableLiveData<Boolean> showCardWebViewPreviewDialog = new MutableLiveData<>();

    /**
     * This returns the LiveData itself, not a boolean. Its value is null until something sets it.
     */
    public MutableLiveData<Boolean> isClassStarted() {
        return classStarted;
    }

    /**
     * The stored list itself is returned, so a caller's edits change what the room holds.
     */
    public ArrayList<String> getCashModels() {
        return cashModels;
    }

    /**
     * This replaces the list. Anyone holding the old one from getCashModels keeps the old
     * contents.
     */
    public void setCashModels(ArrayList<String> cashModels) {
        this.cashModels = cashModels;
    }

    /**
     * This is 0 until setMinSetupMoney is called.
     */
    public float getMinSetupMoney() {
        return minSetupMoney;
    }

    public void setMinSetupMoney(float minSetupMoney) {
        this.minSetupMoney = minSetupMoney;
    }

    /**
     * The list is final. It is only ever changed in place through the reference returned here.
     */
    public ArrayList<LPLiveRewardConfigModel> getGiftModels() {
        return giftModels;
    }

    // Settings window, lottery, shop
    private boolean isLiveEE;
    /**
     * The ViewModel outlives its activity across a configuration change. This view, and through it
     * its context, stays referenced here until setPpt replaces it.
     */
    private PadPPTView ppt;
    private boolean isTvMode;
    private boolean isSupportLiveShow;

    /** The settings ask the room to turn the current user's mic or camera on (true) or off. */
    public final MutableLiveData<Boolean> actionAttachLocalAudio = new MutableLiveData<>();
    public final MutableLiveData<Boolean> actionAttachLocalVideo = new MutableLiveData<>();
    /** Before class, whether the camera's preview is to be shown. */
    public final MutableLiveData<Boolean> shouldAttachVideo = new MutableLiveData<>();
    public final MutableLiveData<Unit> actionDismissLottery = new MutableLiveData<>();
    public final MutableLiveData<Unit> actionCloseShopFragment = new MutableLiveData<>();

    /**
     * A value never set (null) counts as false.
     */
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

    // The speakers strip and the PPT area (BaseSpeakFragment, the speak items, PadPPTView,
    // BasePPTFragment).
    private Switchable mainVideoItem;
    private final MutableLiveData<Boolean> broadcastStatus = new MutableLiveData<>();

    /** How many items the speakers strip shows. */
    public final MutableLiveData<Integer> speakListCount = new MutableLiveData<>();
    /** A remote stream started, changed or stopped. */
    public final MutableLiveData<IMediaModel> notifyRemotePlayableChanged = new MutableLiveData<>();
    /** The presenter's user id ("" for none) and media. */
    public final MutableLiveData<Pair<String, IMediaModel>> notifyPresenterChange = new MutableLiveData<>();
    /** The current user's camera and mic are on (true) or off. */
    public final MutableLiveData<Pair<Boolean, Boolean>> notifyLocalPlayableChanged = new MutableLiveData<>();
    public final MutableLiveData<Boolean> actionAttachLocalAVideo = new MutableLiveData<>();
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

    /**
     * Check this before any method that uses liveRoom.
     */
    public boolean isLiveRoomInitialized() {
        return liveRoom != null;
    }

    public PadPPTView getPpt() {
        return ppt;
    }

    public void setPpt(PadPPTView ppt) {
        this.ppt = ppt;
    }

    // The toolbox and menu windows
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

    /** The item in the main video slot. */
    public Switchable getMainVideoItem() {
        return mainVideoItem;
    }

    /**
     * Like ppt, the item and its view stay referenced here until replaced.
     */
    public void setMainVideoItem(Switchable mainVideoItem) {
        this.mainVideoItem = mainVideoItem;
    }

    public boolean isLiveWall() {
        // This throws NullPointerException before setLiveRoom.
        return liveRoom.getTemplateType() == LPConstants.TemplateType.LIVE_WALL;
    }

    /** true while a broadcast from another room plays. */
    public MutableLiveData<Boolean> getBroadcastStatus() {
        return broadcastStatus;
    }

    /** Teachers and assistants may give the students the H5 PPT. */
    public boolean canOperateH5PPT() {
        // A group's teacher or assistant counts here. enableStartClass in RoomUtils excludes them.
        return liveRoom.isTeacherOrAssistant() || liveRoom.isGroupTeacherOrAssistant();
    }

    public void requestPPTVideoSwitch(boolean videoToMax) {
        liveRoom.requestPPTVideoSwitch(videoToMax);
    }

    // The EE room activity (LiveEERoomActivity and its base LiveRoomActivity).
    private final MutableLiveData<Boolean> showEyeCare = new MutableLiveData<>();
    private boolean lotterying;

    /** Opens the menu grid. */
    public final MutableLiveData<Boolean> action2MenuDialog = new MutableLiveData<>();
    public final MutableLiveData<Boolean> actionShowAnnouncementFragment = new MutableLiveData<>();
    /** Opens (true) or closes the bonus points window. */
    public final MutableLiveData<Boolean> actionShowBonusPointsWindow = new MutableLiveData<>();
    public final MutableLiveData<Unit> action2Setting = new MutableLiveData<>();
    public final MutableLiveData<Unit> action2Share = new MutableLiveData<>();
    public final MutableLiveData<Unit> actionExit = new MutableLiveData<>();
    /** Opens the chat input with this draft. */
    public final MutableLiveData<String> actionShowSendMessageFragment = new MutableLiveData<>();
    public final MutableLiveData<Unit> actionScreenShot = new MutableLiveData<>();
    /** Shows (true) or hides the students' discussion group. */
    public final MutableLiveData<Boolean> action2Discussion = new MutableLiveData<>();
    /** A roll call: its duration in seconds (-1 when a teacher opens the window) and its result. */
    public final MutableLiveData<Pair<Integer, LPRoomRollCallResultModel>> showRollCall = new MutableLiveData<>();
    /** The roll call window closes: true for the teacher's. */
    public final MutableLiveData<Boolean> dismissRollCall = new MutableLiveData<>();
    /** A lottery's result opens the lottery page; a command lottery's ends its bubble. */
    public final MutableLiveData<LPLotteryResultModel> action2Lottery = new MutableLiveData<>();
    public final MutableLiveData<LPCommandLotteryModel> actionCommandLotteryStart = new MutableLiveData<>();
    public final MutableLiveData<LPLotteryResultModel> notifyLotteryEnd = new MutableLiveData<>();
    public final MutableLiveData<Unit> startScreenShare = new MutableLiveData<>();

    /** The eye care colours are on (true). */
    public MutableLiveData<Boolean> isShowEyeCare() {
        return showEyeCare;
    }

    /** A command lottery runs. */
    public boolean isLotterying() {
        return lotterying;
    }

    public void setLotterying(boolean lotterying) {
        this.lotterying = lotterying;
    }

    // The EE room's tools bar (LiveEEToolsFragment)
    private boolean activeUserAdd;

    /** Whether the floating chat over a full-screen video shows. */
    private final MutableLiveData<Boolean> showFloatChat = new MutableLiveData<>();
    /** A Q&A came that the user has not seen. */
    public final MutableLiveData<Boolean> hasNewQa = new MutableLiveData<>();
    public final MutableLiveData<Unit> actionShowQAInteractiveFragment = new MutableLiveData<>();
    public final MutableLiveData<Unit> actionCloseScreenShare = new MutableLiveData<>();

    /** Whether the current user, a student, is on stage as a speaker. */
    public boolean isActiveUserAdd() {
        return activeUserAdd;
    }

    public void setActiveUserAdd(boolean activeUserAdd) {
        this.activeUserAdd = activeUserAdd;
    }

    /** Takes the item that is in full screen out of it. */
    public void exitFullScreen() {
        // This reads the last value posted to switch2FullScreen. It acts only when that value says
        // an item entered full screen and the item is not null. Otherwise nothing happens.
        Pair<Boolean, Switchable> fullScreen = switch2FullScreen.getValue();
        if (fullScreen != null && fullScreen.getFirst() && fullScreen.getSecond() != null) {
            fullScreen.getSecond().switchToFullScreen(false);
        }
    }

    /** Screenshots are off when the host turned them off (LiveSDK.enableScreenshot false). */
    public boolean disableScreenshot() {
        // This is true only when enableScreenshot equals false. An unset (null) value leaves
        // screenshots allowed.
        return Boolean.FALSE.equals(LiveSDK.enableScreenshot);
    }

    public MutableLiveData<Boolean> getShowFloatChat() {
        return showFloatChat;
    }

    // The live-sell room's settings sheet and rewards (LiveShowSettingDialogFragment, the reward
    // dialogs and fragments).

    private String rewardToken;
    private String rewardPhone;
    /**
     * Special effects are on until the user turns them off.
     */
    private boolean showSpecialEffects = true;
    private boolean videoOn;
    private boolean audioOn;
    /** The cash tile and the gift picked before the dialog left for phone binding or recharge, else -1. */
    private int lastCashSelected = -1;
    private int lastGiftSelected = -1;
    /** When the user's last reward was sent. */
    private long lastClickTimeMillis;

    /** Whether the room hides its parts but the video (true) or shows them. */
    public final MutableLiveData<Boolean> clearScreen = new MutableLiveData<>();
    public final MutableLiveData<Unit> showRedPacketWindow = new MutableLiveData<>();
    public final MutableLiveData<Unit> showShareFragment = new MutableLiveData<>();
    public final MutableLiveData<Boolean> showRechargeFragment = new MutableLiveData<>();
    public final MutableLiveData<Unit> showPhoneBindDialog = new MutableLiveData<>();
    /** A recharge order to pay in the pay app. */
    public final MutableLiveData<LPRechargeOrderModel> callUpWePay = new MutableLiveData<>();

    /** The token of the reward account of the bound phone, or empty. */
    public String getRewardToken() {
        // This is null, not empty, until saveRewardConfig is first called. The same holds for
        // getRewardPhone.
        return rewardToken;
    }

    public String getRewardPhone() {
        return rewardPhone;
    }

    /** Binds the reward account (token and phone), or unbinds it with empty ones. */
    public void saveRewardConfig(String rewardToken, String rewardPhone) {
        // Token and phone are always set together. Neither is checked, so the caller decides what
        // counts as unbound.
        this.rewardToken = rewardToken;
        this.rewardPhone = rewardPhone;
    }

    public boolean getShowSpecialEffects() {
        return showSpecialEffects;
    }

    public void setShowSpecialEffects(boolean showSpecialEffects) {
        this.showSpecialEffects = showSpecialEffects;
    }

    public boolean isVideoOn() {
        return videoOn;
    }

    public void setVideoOn(boolean videoOn) {
        this.videoOn = videoOn;
    }

    public boolean isAudioOn() {
        return audioOn;
    }

    public void setAudioOn(boolean audioOn) {
        this.audioOn = audioOn;
    }

    public int getLastCashSelected() {
        return lastCashSelected;
    }

    public void setLastCashSelected(int lastCashSelected) {
        this.lastCashSelected = lastCashSelected;
    }

    public int getLastGiftSelected() {
        return lastGiftSelected;
    }

    public void setLastGiftSelected(int lastGiftSelected) {
        this.lastGiftSelected = lastGiftSelected;
    }

    public long getLastClickTimeMillis() {
        return lastClickTimeMillis;
    }

    public void setLastClickTimeMillis(long lastClickTimeMillis) {
        this.lastClickTimeMillis = lastClickTimeMillis;
    }
}
