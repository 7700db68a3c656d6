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
    // The EE room's menus.
    public boolean enableShare;
    public boolean distinguishChatIdentity;
    public boolean isEnableAutoVideoFullscreen;
    public int enableUseHomeWork;
    public int liveHideRecordStatus;
    public boolean useSecretCloudRecord;
    public String disableLiveRoomBottomMenus = "";
}
