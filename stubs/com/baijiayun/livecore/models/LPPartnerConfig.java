// Stand-in for the live-class SDK's partner config: the room's switches that the UI reads (the
// room file's "partnerConfig").
package com.baijiayun.livecore.models;

public class LPPartnerConfig {
    public boolean enableShowOthersAward;
    public boolean enableAutoCloseOldPresenterMedia;
    public boolean enableShowPPTWithAssistCameraOn;
    public String largeClassLiveBackgroundUrl;
}
