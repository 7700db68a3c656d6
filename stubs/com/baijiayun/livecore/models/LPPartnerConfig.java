// Stand-in for the live-class SDK's partner config: the room's switches that the UI reads (the
// room file's "partnerConfig" object).
package com.baijiayun.livecore.models;

public class LPPartnerConfig {
    public boolean liveEnableUseHandWritingBoard;
    public boolean enableHideOtherStudentVideo;
    public int PPTAnimationDisable;
    public boolean enableLiveSellrecommendProductPopup;
    public String productSpeakBtnText;
    public String productCustomRename;
    public boolean enableVideoPreviewBeforeClass;
}
