package com.baijiayun.liveuibase.listeners;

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
}
