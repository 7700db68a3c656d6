// Stand-in for the live-class SDK's touch event on the whiteboard: the touch's kind and place.
package com.baijiayun.livecore.models;

import android.view.MotionEvent;

public class LPMotionEvent {
    public final int action;
    public final float x;
    public final float y;

    public LPMotionEvent(MotionEvent event) {
        this(event.getActionMasked(), event.getX(), event.getY());
    }

    public LPMotionEvent(int action, float x, float y) {
        this.action = action;
        this.x = x;
        this.y = y;
    }
}
