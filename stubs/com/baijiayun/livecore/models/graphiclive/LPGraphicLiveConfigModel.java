// Stand-in for the live-class SDK's graphic live config: the host shown on the feed, and status 1
// while the feed is live.
package com.baijiayun.livecore.models.graphiclive;

public class LPGraphicLiveConfigModel {
    public String hostAvatarUrl;
    public String hostNickname;
    public int status;
}
