package com.baijiayun.liveuibase.listeners.share;

import com.baijiayun.livebase.context.LPConstants;

/** A platform that the room's share menu offers. */
public interface LPShareModel {
    String getShareIconText();

    int getShareIcon();

    LPConstants.LPShareType getShareType();
}
