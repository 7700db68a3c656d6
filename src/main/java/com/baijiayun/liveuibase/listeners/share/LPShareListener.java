package com.baijiayun.liveuibase.listeners.share;

import android.content.Context;

import com.baijiayun.livebase.context.LPConstants;

import java.util.ArrayList;

/** The host's share: the platforms to offer, a click on one, and the room's info on entry. */
public interface LPShareListener {
    ArrayList<? extends LPShareModel> getSharePlatforms();

    /**
     * type is the share type of the platform the user tapped.
     */
    void onShareClicked(Context context, LPConstants.LPShareType type);

    void roomInfoCallback(long roomId, int roomType);
}
