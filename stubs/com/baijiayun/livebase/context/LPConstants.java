// Stand-in for the live-class SDK's constants (the SDK can't be had): the values its callers name.
package com.baijiayun.livebase.context;

public class LPConstants {
    public enum LPUserType {
        Student, Teacher, Assistant, Visitor
    }

    public enum MessageType {
        Text, Image, Emoji, Reward
    }

    public enum LPAspectRatio {
        Fit, Fill
    }

    public enum MediaSourceType {
        MainCamera, ExtCamera, MainScreenShare, ExtScreenShare, MediaFile, Media, ExtMedia
    }

    public enum LPEndType {
        PC_Client, PC_H5, Android, iOS, PC_MAC_Client
    }

    public enum LPShareType {
        WECHAT(0), WECHAT_MOMENTS(1), QQ(2), QZONE(3), WEIBO(4), LINK(5);

        private final int type;

        LPShareType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /** The share type of this number, else null. */
        public static LPShareType from(int type) {
            for (LPShareType shareType : values()) {
                if (shareType.type == type) {
                    return shareType;
                }
            }
            return null;
        }
    }

    public enum CloudRecordStatus {
        Stopped(0), Recording(1);

        private final int status;

        CloudRecordStatus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }
    }

    /** Camera definitions, lowest first. */
    public enum LPResolutionType {
        LOW, HIGH, _720, _1080
    }

    public enum LPRoomType {
        Single, Multi, SmallGroup, NewSmallGroup, OneOnOne
    }

    public enum TemplateType {
        ONE_ON_ONE, DOUBLE_CAMERA, VIDEO, LIVE_WALL
    }

    public enum LPMediaType {
        Video, Audio
    }

    public enum PPTViewType {
        STATIC, ANIM
    }

    public enum LPPPTShowWay {
        SHOW_COVERED, SHOW_FULL_SCREEN
    }

    /** How the writing board is joined: over Bluetooth, a serial port or USB. */
    public enum ZXYBConnectType {
        TYPE_BLE, TYPE_SERIALPORT, TYPE_USB
    }

    public enum ZXYBConnectStatus {
        CONNECT_STATUS_UNKOWN, CONNECT_STATUS_CONNECTING, CONNECT_STATUS_SUCCESS, CONNECT_STATUS_FAIL,
        CONNECT_STATUS_SLEEP, CONNECT_STATUS_DISCONNECTED
    }

    public enum PPTEditMode {
        Normal, ShapeMode, PPTTouchMode, SelectMode, EraserMode
    }

    public enum ShapeType {
        Doodle, Mark, Rect, Text, Laser
    }
}
