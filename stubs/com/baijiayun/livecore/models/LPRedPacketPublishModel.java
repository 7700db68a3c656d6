// Stand-in for the live-class SDK's published red packet: the points it shares out among count
// students.
package com.baijiayun.livecore.models;

public class LPRedPacketPublishModel {
    public final int points;
    public final int count;

    public LPRedPacketPublishModel(int points, int count) {
        this.points = points;
        this.count = count;
    }
}
