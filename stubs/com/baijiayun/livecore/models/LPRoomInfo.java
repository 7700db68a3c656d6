// Stand-in for the live-class SDK's room info.
package com.baijiayun.livecore.models;

import com.baijiayun.livebase.context.LPConstants;
import com.baijiayun.livecore.models.graphiclive.LPGraphicLiveConfigModel;

public class LPRoomInfo {
    private final long roomId;
    private final String title;
    /** The kind of media service the room uses (the room file's "webRTCType"). */
    public int webRTCType;
    /** A live-sell room laid out as a document with a small presenter video (the room file's "pptMode"). */
    public boolean pptMode;
    /** The room theme's colour, as "#RRGGBB", or null (the room file's "customColor"). */
    public String customColor;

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

    public int getWebRTCType() {
        return webRTCType;
    }

    // The room file's "roomType" and "graphicLive"."config".
    public LPConstants.LPRoomType roomType = LPConstants.LPRoomType.Multi;
    private LPGraphicLiveConfigModel graphicLiveConfig = new LPGraphicLiveConfigModel();

    public LPConstants.LPRoomType getRoomType() {
        return roomType;
    }

    public LPGraphicLiveConfigModel getGraphicLiveConfig() {
        return graphicLiveConfig;
    }

    public void setGraphicLiveConfig(LPGraphicLiveConfigModel graphicLiveConfig) {
        this.graphicLiveConfig = graphicLiveConfig;
    }

    // The room file's "mockLive" and "pushLive": a recorded class played as live, a class pushed
    // from outside.
    public boolean isMockLive;
    public boolean isPushLive;
    /** A room that sells products from a shop (the room file's "supportLiveShow"). */
    public boolean isSupportLiveShow;
}
