// Stand-in for the live-class SDK's constants (the SDK can't be had): the values its callers name.
package com.baijiayun.livebase.context;

public class LPConstants {
    public enum LPUserType {
        Student, Teacher, Assistant
    }

    public enum MessageType {
        Text, Image, Emoji, Reward
    }

    public enum LPAspectRatio {
        Fit, Fill
    }

    public enum MediaSourceType {
        MainCamera, ExtCamera, MainScreenShare, ExtScreenShare, MediaFile
    }

    public enum LPEndType {
        PC_Client, PC_H5, Android, iOS, PC_MAC_Client
    }

    public enum LPShareType {
        WECHAT, WECHAT_MOMENTS, QQ, QZONE, WEIBO, LINK
    }

    public enum LPMediaType {
        Video, Audio
    }

    /** Camera definitions, lowest first. */
    public enum LPResolutionType {
        LOW, HIGH, _720, _1080
    }
}
