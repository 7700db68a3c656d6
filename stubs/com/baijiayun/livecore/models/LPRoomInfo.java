// Stand-in for the live-class SDK's room info.
package com.baijiayun.livecore.models;

public class LPRoomInfo {
    private final long roomId;
    private final String title;
    /** The kind of media service the room uses (the room file's "webRTCType"). */
    public int webRTCType;
    /** A live-sell room laid out as a document with a small presenter video (the room file's "pptMode"). */
    public boolean pptMode;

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
