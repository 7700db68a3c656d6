// Stand-in for the live-class SDK's media model of one speaker, or of the room's mixed stream.
package com.baijiayun.livecore.models;

import com.baijiayun.livebase.context.LPConstants;
import com.baijiayun.livebase.models.imodels.IUserModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;

public class LPMediaModel implements IMediaModel {
    public IUserModel user;
    public boolean videoOn;
    public boolean audioOn;
    public String userId;
    public String mediaId = "";
    public boolean mixedStream;
    public boolean warmingUpVideo;
    public boolean keepAlive;
    public LPConstants.MediaSourceType mediaSourceType = LPConstants.MediaSourceType.MainCamera;

    public LPMediaModel() {
    }

    public LPMediaModel(IUserModel user, boolean videoOn, boolean audioOn) {
        this.user = user;
        this.userId = user.getUserId();
        this.mediaId = user.getUserId();
        this.videoOn = videoOn;
        this.audioOn = audioOn;
    }

    @Override
    public IUserModel getUser() {
        return user;
    }

    @Override
    public boolean isVideoOn() {
        return videoOn;
    }

    @Override
    public boolean isAudioOn() {
        return audioOn;
    }

    @Override
    public String getMediaId() {
        return mediaId;
    }

    @Override
    public boolean isMixedStream() {
        return mixedStream;
    }

    @Override
    public boolean isWarmingUpVideo() {
        return warmingUpVideo;
    }

    @Override
    public boolean isKeepAlive() {
        return keepAlive;
    }

    @Override
    public LPConstants.MediaSourceType getMediaSourceType() {
        return mediaSourceType;
    }
}
