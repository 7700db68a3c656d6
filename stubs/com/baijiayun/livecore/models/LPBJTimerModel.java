// Stand-in for the live-class SDK's timer model: a countdown of duration seconds that began at
// startTime (ms since the epoch; 0 while it has not begun).
package com.baijiayun.livecore.models;

public class LPBJTimerModel {
    public long duration;
    public long startTime;

    public LPBJTimerModel() {
    }

    public LPBJTimerModel(long duration, long startTime) {
        this.duration = duration;
        this.startTime = startTime;
    }

    /** Seconds left at time now (ms), never below 0. */
    public long getRemainSeconds(long now) {
        return Math.max(0, duration - (now - startTime) / 1000);
    }
}
