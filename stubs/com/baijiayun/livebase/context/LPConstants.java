// Stand-in for the live-class SDK's constants (the SDK can't be had): the values its callers name.
package com.baijiayun.livebase.context;

public class LPConstants {
    public enum LPUserType {
        Student, Teacher, Assistant
    }

    public enum MessageType {
        Text, Image, Emoji
    }

    public enum MediaSourceType {
        MainCamera, ExtCamera, ExtScreenShare, Media, ExtMedia
    }

    public enum TemplateType {
        LIVE_WALL, DOUBLE_CAMERA, VIDEO
    }

    public enum PPTEditMode {
        Normal, ShapeMode, PPTTouchMode, SelectMode, EraserMode
    }

    public enum ShapeType {
        Doodle, Mark, Rect, Text, Laser
    }
}
