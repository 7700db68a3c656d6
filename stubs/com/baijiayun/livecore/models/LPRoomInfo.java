// Stand-in for the live-class SDK's room info.
package com.baijiayun.livecore.models;

public class LPRoomInfo {
    private final long roomId;
    private final String title;

    public LPRoomInfo(long roomId, String title) {
        this.roomId = roomId;
        this.title = title;
    }

    public long getRoomId() {
        return roomId;
    }

    public String getTitle() {
        return title;
    }
}
