// Stand-in for the live-class SDK's partner config: the room's switches that the UI reads (the
// room file's "partnerConfig" object).
package com.baijiayun.livecore.models;

public class LPPartnerConfig {
    public boolean enableProductLinkClickDataReport;
    /** The mixed stream lays its speakers out in a 3x3 grid. */
    public boolean mixStreamWith3x3Mode;
    /** The camera definitions the room offers above HIGH. */
    public boolean support720p;
    public boolean support1080p;
    public boolean liveEnableUseHandWritingBoard;
    public boolean enableHideOtherStudentVideo;
    public int PPTAnimationDisable;
    public boolean enableLiveSellrecommendProductPopup;
    public String productSpeakBtnText;
    public String productCustomRename;
    public boolean enableVideoPreviewBeforeClass;
    public boolean enableShowOthersAward;
    public boolean enableAutoCloseOldPresenterMedia;
    public boolean enableShowPPTWithAssistCameraOn;
    public String largeClassLiveBackgroundUrl;
    /** 1 when the room offers red packets. */
    public int enableRedPacket;
    /** Admins may set the mirror of all users' cameras. */
    public boolean enableSwitchMirrorMode;
    public int liveMaxSpeakers;
    // The EE room's menus.
    public boolean enableShare;
    public boolean distinguishChatIdentity;
    public int enableUseHomeWork;
    public int liveHideRecordStatus;
    public boolean useSecretCloudRecord;
    public String disableLiveRoomBottomMenus = "";

    // The EE room's tools bar: 1 hides the students' camera button; industry type 1 has no speak
    // apply.
    public int liveHideStudentCamera;
    public boolean enableTipOnOffStageMic;
    public int industryType;
    public boolean enableTurnOffAllActiveUsers;
    public boolean enableAutoVideoFullscreen;
    public boolean enableLiveQuestionAnswer;

    public boolean isEnableAutoVideoFullscreen() {
        return enableAutoVideoFullscreen;
    }
}
