// Stand-in for the live-class SDK's entry listener.
package com.baijiayun.livecore.listener;

import com.baijiayun.livebase.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;

public interface LPLaunchListener {
    void onLaunchError(LPError error);

    void onLaunchSuccess(LiveRoom liveRoom);
}
