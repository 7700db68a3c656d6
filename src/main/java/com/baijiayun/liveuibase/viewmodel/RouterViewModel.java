package com.baijiayun.liveuibase.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.baijiayun.livebase.models.imodels.IUserModel;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPCommandLotteryModel;
import com.baijiayun.livecore.models.LPLiveActiveModel;
import com.baijiayun.livecore.models.LPLotteryResultModel;
import com.baijiayun.livecore.models.LPRedPacketModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.livecore.models.livereward.LPLiveRewardConfigModel;
import com.baijiayun.livecore.models.livereward.LPRechargeOrderModel;

import java.util.ArrayList;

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

    public MutableLiveData<Boolean> isClassStarted() {
        return classStarted;
    }

    public ArrayList<String> getCashModels() {
        return cashModels;
    }

    public void setCashModels(ArrayList<String> cashModels) {
        this.cashModels = cashModels;
    }

    public float getMinSetupMoney() {
        return minSetupMoney;
    }

    public void setMinSetupMoney(float minSetupMoney) {
        this.minSetupMoney = minSetupMoney;
    }

    public ArrayList<LPLiveRewardConfigModel> getGiftModels() {
        return giftModels;
    }

    // The live-sell room's settings sheet and rewards (LiveShowSettingDialogFragment, the reward
    // dialogs and fragments).

    private String rewardToken;
    private String rewardPhone;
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
        return rewardToken;
    }

    public String getRewardPhone() {
        return rewardPhone;
    }

    /** Binds the reward account (token and phone), or unbinds it with empty ones. */
    public void saveRewardConfig(String rewardToken, String rewardPhone) {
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
