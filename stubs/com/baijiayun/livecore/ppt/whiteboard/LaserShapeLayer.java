// Stand-in for the live-class SDK's laser layer (its renderer can't be had): a small dot view in
// the given group that follows the touches while laser drawing is on, and goes on touch up.
package com.baijiayun.livecore.ppt.whiteboard;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.baijiayun.livecore.models.LPMotionEvent;

public class LaserShapeLayer implements LifecycleObserver {
    private static final int DOT_SIZE = 16;
    private final ViewGroup group;
    private final View dot;
    private boolean enableDrawLaser;

    /** The margins between the view's edges and its drawn page. */
    public static class PositionInfo {
        public float offsetWidth;
        public float offsetHeight;
    }

    public LaserShapeLayer(Context context, ViewGroup group) {
        this.group = group;
        dot = new View(context);
        dot.setBackgroundColor(Color.RED);
    }

    public boolean isEnableDrawLaser() {
        return enableDrawLaser;
    }

    public void enableDrawLaser(boolean enable) {
        enableDrawLaser = enable;
        if (!enable) {
            group.removeView(dot);
        }
    }

    public void onTouchEvent(LPMotionEvent event) {
        if (!enableDrawLaser) {
            return;
        }
        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            group.removeView(dot);
            return;
        }
        if (dot.getParent() == null) {
            group.addView(dot, new FrameLayout.LayoutParams(DOT_SIZE, DOT_SIZE));
        }
        dot.setX(event.x - DOT_SIZE / 2f);
        dot.setY(event.y - DOT_SIZE / 2f);
    }

    /** The laser goes with the lifecycle's owner. */
    public void addObserver(Lifecycle lifecycle) {
        lifecycle.addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy() {
        enableDrawLaser(false);
    }

}
