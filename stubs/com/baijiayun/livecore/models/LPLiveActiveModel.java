// Stand-in for the live-class SDK's marketing activity of a live-sell room, for the roles and
// group it is published to.
package com.baijiayun.livecore.models;

public class LPLiveActiveModel {
    public String id;
    public String title;
    public int groupId;
}
