package com.baijiayun.liveuibase.listeners;

import com.baijiayun.livecore.models.livereward.LPLiveRewardConfigModel;
import com.baijiayun.liveuibase.listeners.share.LPShareListener;

/** Where the host's listeners wait for the rooms (the share listener). */
public class CallbackManager {
    private static final CallbackManager INSTANCE = new CallbackManager();
    private LPShareListener shareListener;

    public static CallbackManager getInstance() {
        return INSTANCE;
    }

    public LPShareListener getShareListener() {
        return shareListener;
    }

    public void setShareListener(LPShareListener shareListener) {
        this.shareListener = shareListener;
    }

    // The live-sell room's rewards: the amount or gift that the user picks.

    private RewardClickListener<String> cashClickListener;
    private RewardClickListener<LPLiveRewardConfigModel> giftClickListener;

    public RewardClickListener<String> getCashClickListener() {
        return cashClickListener;
    }

    public void setCashClickListener(RewardClickListener<String> cashClickListener) {
        this.cashClickListener = cashClickListener;
    }

    public RewardClickListener<LPLiveRewardConfigModel> getGiftClickListener() {
        return giftClickListener;
    }

    public void setGiftClickListener(RewardClickListener<LPLiveRewardConfigModel> giftClickListener) {
        this.giftClickListener = giftClickListener;
    }
}
