// Stand-in for the live-class SDK's remote video view (no video is decoded here): a plain view
// holder that keeps its aspect ratio, water mark state and whether it draws over other media views.
package com.baijiayun.livecore.wrapper.impl;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.baijiayun.livebase.context.LPConstants;

public class LPVideoView extends FrameLayout {
    private final View holderView;
    private LPConstants.LPAspectRatio aspectRatio = LPConstants.LPAspectRatio.Fit;
    private int waterMarkVisibility = View.VISIBLE;
    private boolean mediaOverlay;

    public LPVideoView(Context context) {
        super(context);
        setBackgroundColor(Color.GRAY);
        holderView = new View(context);
        addView(holderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getHolderView() {
        return holderView;
    }

    public LPConstants.LPAspectRatio getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(LPConstants.LPAspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void setZOrderMediaOverlay(boolean overlay) {
        mediaOverlay = overlay;
    }

    public boolean isZOrderMediaOverlay() {
        return mediaOverlay;
    }

    public void setWaterMarkVisibility(int visibility) {
        waterMarkVisibility = visibility;
    }

    public int getWaterMarkVisibility() {
        return waterMarkVisibility;
    }
}
