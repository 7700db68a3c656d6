package com.baijiayun.liveuibase.listeners.share;

import com.baijiayun.livebase.context.LPConstants;

/** A platform that the room's share menu offers; the host app makes them. */
public interface LPShareModel {
    /**
     * This is the platform's label. It is also the text of the corner mark when hasCorner is true.
     */
    String getShareIconText();

    int getShareIconRes();

    LPConstants.LPShareType getShareType();

    /** Whether the platform's entry shows its text as a corner mark. */
    boolean hasCorner();
}
