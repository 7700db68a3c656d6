// Stand-in for the live-class SDK's red packet rain: its id and how long it lasts.
package com.baijiayun.livecore.models;

public class LPRedPacketModel {
    public String id;
    public int duration;
}
