// Stand-in for the live-class SDK's branch hall: one room of a class held in several halls.
package com.baijiayun.livecore.models;

public class LPBranchHallInfo {
    public String branchRoomId;
    public String branchTitle;
    public String backgroundImg;
    /** 0 for the main hall. */
    public int displayOrder;
}
