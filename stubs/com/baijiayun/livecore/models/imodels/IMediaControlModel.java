// Stand-in for the live-class SDK's answer to a speak apply.
package com.baijiayun.livecore.models.imodels;

public interface IMediaControlModel {
    boolean isApplyAgreed();

    IMediaModel getMedia();
}
