// Stand-in for the RTC engine's common definitions (the engine can't be had).
package com.baijiayun.bjyrtcengine.Defines;

public class BJYRtcCommon {
    public enum VideoMirrorMode {
        AUTO_MIRROR, HORIZONTAL_MIRROR, VERTICAL_MIRROR, HORIZONTAL_VERTICAL_MIRROR
    }
}
