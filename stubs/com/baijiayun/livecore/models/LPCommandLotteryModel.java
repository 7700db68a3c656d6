// Stand-in for the live-class SDK's command lottery: the word to send in chat and the group.
package com.baijiayun.livecore.models;

public class LPCommandLotteryModel {
    public int groupId;
    public String command;
}
