// Stand-in for the live-class SDK's camera preview (no camera here): a plain view that keeps
// whether it draws over other media views.
package com.baijiayun.livecore.wrapper.impl;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class LPCameraView extends View {
    private boolean mediaOverlay;

    public LPCameraView(Context context) {
        super(context);
        setBackgroundColor(Color.DKGRAY);
    }

    public void setZOrderMediaOverlay(boolean overlay) {
        mediaOverlay = overlay;
    }

    public boolean isZOrderMediaOverlay() {
        return mediaOverlay;
    }
}
