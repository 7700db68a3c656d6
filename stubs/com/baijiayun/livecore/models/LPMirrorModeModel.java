// Stand-in for the live-class SDK's mirror change: the mirror modes (1 on, 0 off) that the teacher
// set, for one user or for all.
package com.baijiayun.livecore.models;

public class LPMirrorModeModel {
    private boolean isToAll;
    private int horizonMirrorMode;
    private int verticalMirrorMode;

    public LPMirrorModeModel() {
    }

    public LPMirrorModeModel(boolean isToAll, int horizonMirrorMode, int verticalMirrorMode) {
        this.isToAll = isToAll;
        this.horizonMirrorMode = horizonMirrorMode;
        this.verticalMirrorMode = verticalMirrorMode;
    }

    public boolean isToAll() {
        return isToAll;
    }

    public int getHorizonMirrorMode() {
        return horizonMirrorMode;
    }

    public int getVerticalMirrorMode() {
        return verticalMirrorMode;
    }
}
