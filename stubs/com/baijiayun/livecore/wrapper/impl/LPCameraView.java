// Stand-in for the live-class SDK's camera preview (no camera here): a plain view that keeps its
// aspect ratio and whether it draws over other media views.
package com.baijiayun.livecore.wrapper.impl;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.baijiayun.livebase.context.LPConstants;

public class LPCameraView extends FrameLayout {
    private LPConstants.LPAspectRatio aspectRatio = LPConstants.LPAspectRatio.Fit;
    private boolean mediaOverlay;

    public LPCameraView(Context context) {
        super(context);
        setBackgroundColor(Color.DKGRAY);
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
}
