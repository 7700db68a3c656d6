// Stand-in for the live-class SDK's media model: whose stream it is and what it carries.
package com.baijiayun.livecore.models.imodels;

import com.baijiayun.livebase.context.LPConstants;
import com.baijiayun.livebase.models.imodels.IUserModel;

public interface IMediaModel {
    IUserModel getUser();

    boolean isVideoOn();

    boolean isAudioOn();

    String getMediaId();

    LPConstants.MediaSourceType getMediaSourceType();

    /** The stream that mixes all speakers into one. */
    boolean isMixedStream();

    /** The room's warm-up video, played before class. */
    boolean isWarmingUpVideo();

    /** The speaker stays on stage with camera and mic off. */
    boolean isKeepAlive();
}
