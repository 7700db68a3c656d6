package com.baijiayun.liveuibase.base;

import com.baijiayun.livecore.context.LiveRoom;

/**
 * What a window asks of the room activity that shows it: the room, and to be closed.
 */
public interface RouterListener {
    /**
     * getLiveRoom and the two dismiss methods must be implemented. The rest default to doing
     * nothing, so a room acts only on those it overrides.
     */
    LiveRoom getLiveRoom();

    void onDismissSetting();

    void onDismissRollCall(boolean isAdmin);

    // The toolbox and menu windows ask to be closed through these.
    default void onDismissAdminTimer() {
    }

    default void onDismissAnswerer() {
    }

    default void onDismissRedPacketPublish() {
    }

    default void onDismissAnnouncement() {
    }

    default void onDismissQAInteractive() {
    }

    /** Takes the window away and destroys it. */
    default void destroyWindow(BaseWindow window) {
    }
}
