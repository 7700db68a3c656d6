// Stand-in for the live-class SDK's command lottery: the word to send in chat and the group.
package com.baijiayun.livecore.models;

public class LPCommandLotteryModel {
    public int groupId;
    public String command;
    /** When it began and how long it runs, in seconds. */
    public long beginTime;
    public long duration;
    /** Whether the command shows in a bubble that sends it on a tap. */
    public boolean showCommand = true;
}
