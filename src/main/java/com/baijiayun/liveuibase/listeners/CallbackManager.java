package com.baijiayun.liveuibase.listeners;

import com.baijiayun.livecore.models.livereward.LPLiveRewardConfigModel;
import com.baijiayun.liveuibase.listeners.share.LPShareListener;

/**
 * The host app's callbacks into the rooms, set once for all of them.
 */
public class CallbackManager {
    /**
     * The instance is created with the class. Every room reads these same fields, so a later set
     * replaces the listener for all of them.
     */
    private static final CallbackManager INSTANCE = new CallbackManager();
    private LPShareListener shareListener;
    private ShopProductCallback shopProductCallback;

    public static CallbackManager getInstance() {
        return INSTANCE;
    }

    /**
     * This is null until the host sets a listener.
     */
    public LPShareListener getShareListener() {
        return shareListener;
    }

    public void setShareListener(LPShareListener shareListener) {
        this.shareListener = shareListener;
    }

    /** When set, the host opens the products that a student taps, in place of the room's page. */
    public ShopProductCallback getShopProductCallback() {
        return shopProductCallback;
    }

    /**
     * null brings back the room's own detail page for a tapped product.
     */
    public void setShopProductCallback(ShopProductCallback shopProductCallback) {
        this.shopProductCallback = shopProductCallback;
    }

    // The live-sell room's rewards: the amount or gift that the user picks.

    private RewardClickListener<String> cashClickListener;
    private RewardClickListener<LPLiveRewardConfigModel> giftClickListener;

    /**
     * This is null until set.
     */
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
