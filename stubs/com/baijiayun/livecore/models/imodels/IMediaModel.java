// Stand-in for the live-class SDK's media model: whose stream it is and what it carries.
package com.baijiayun.livecore.models.imodels;

import com.baijiayun.livebase.context.LPConstants;
import com.baijiayun.livebase.models.imodels.IUserModel;

public interface IMediaModel {
    IUserModel getUser();

    boolean isVideoOn();

    boolean isAudioOn();

    /** The stream's id ("-1" for the mixed stream of the room). */
    String getMediaId();

    boolean isMixedStream();

    /** A mixed stream that plays the room's warm-up video before class. */
    boolean isWarmingUpVideo();

    boolean isKeepAlive();

    LPConstants.MediaSourceType getMediaSourceType();
}
