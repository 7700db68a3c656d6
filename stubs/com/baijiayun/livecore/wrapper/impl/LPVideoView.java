// Stand-in for the live-class SDK's remote video view (nothing is decoded here): a plain view that
// keeps whether it draws over other media views.
package com.baijiayun.livecore.wrapper.impl;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class LPVideoView extends View {
    private boolean mediaOverlay;

    public LPVideoView(Context context) {
        super(context);
        setBackgroundColor(Color.GRAY);
    }

    public void setZOrderMediaOverlay(boolean overlay) {
        mediaOverlay = overlay;
    }

    public boolean isZOrderMediaOverlay() {
        return mediaOverlay;
    }
}
