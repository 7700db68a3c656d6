// Stand-in for the live-class SDK's PPT view (no documents are drawn here): the room's documents
// are the kinds that the room file's "pptDocs" lists ("static", "anim", "h5"); it keeps how they
// are shown (animated or static, covered or full), and whether remarks show.
package com.baijiayun.livecore.ppt;

import android.content.Context;
import android.widget.FrameLayout;

import com.baijiayun.livebase.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;

import java.util.List;

public class PPTView extends FrameLayout {
    private List<String> docs;
    private boolean remarksEnable;
    private LPConstants.LPPPTShowWay showWay = LPConstants.LPPPTShowWay.SHOW_COVERED;
    private LPConstants.PPTViewType viewType = LPConstants.PPTViewType.STATIC;

    public PPTView(Context context) {
        super(context);
    }

    public void attachLiveRoom(LiveRoom liveRoom) {
        docs = liveRoom.strings("pptDocs");
        viewType = didRoomContainsAnimPPT() ? LPConstants.PPTViewType.ANIM : LPConstants.PPTViewType.STATIC;
    }

    public boolean isHavePPT() {
        return docs != null && !docs.isEmpty();
    }

    public boolean didRoomContainsAnimPPT() {
        return isHavePPT() && (docs.contains("anim") || docs.contains("h5"));
    }

    public boolean didRoomContainsH5PPT() {
        return isHavePPT() && docs.contains("h5");
    }

    public LPConstants.PPTViewType getTargetPPTViewType() {
        return viewType;
    }

    /** Shows the animated documents as such (true) or as static pages; false when none is animated. */
    public boolean setAnimPPTEnable(boolean enable) {
        if (enable && !didRoomContainsAnimPPT()) {
            return false;
        }
        viewType = enable ? LPConstants.PPTViewType.ANIM : LPConstants.PPTViewType.STATIC;
        return true;
    }

    public boolean isRemarksEnable() {
        return remarksEnable;
    }

    public void setRemarksEnable(boolean enable) {
        remarksEnable = enable;
    }

    public LPConstants.LPPPTShowWay getPptShowWay() {
        return showWay;
    }

    public void setPptShowWay(LPConstants.LPPPTShowWay showWay) {
        this.showWay = showWay;
    }
}
