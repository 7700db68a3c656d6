// Stand-in for the live-class SDK's room info.
package com.baijiayun.livecore.models;

import com.baijiayun.livebase.context.LPConstants;
import com.baijiayun.livecore.models.graphiclive.LPGraphicLiveConfigModel;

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

    // The room file's "roomType", "webrtcType" and "graphicLive"."config".
    public LPConstants.LPRoomType roomType = LPConstants.LPRoomType.Multi;
    public int webrtcType;
    private LPGraphicLiveConfigModel graphicLiveConfig = new LPGraphicLiveConfigModel();

    public LPConstants.LPRoomType getRoomType() {
        return roomType;
    }

    public int getWebrtcType() {
        return webrtcType;
    }

    public LPGraphicLiveConfigModel getGraphicLiveConfig() {
        return graphicLiveConfig;
    }

    public void setGraphicLiveConfig(LPGraphicLiveConfigModel graphicLiveConfig) {
        this.graphicLiveConfig = graphicLiveConfig;
    }
}
