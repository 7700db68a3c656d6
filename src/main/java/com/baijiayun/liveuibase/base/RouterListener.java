package com.baijiayun.liveuibase.base;

import com.baijiayun.livecore.context.LiveRoom;

/**
 * What a window asks of the room activity that shows it: the room, and to be closed.
 */
public interface RouterListener {
    LiveRoom getLiveRoom();

    void onDismissSetting();

    void onDismissRollCall(boolean isAdmin);
}
