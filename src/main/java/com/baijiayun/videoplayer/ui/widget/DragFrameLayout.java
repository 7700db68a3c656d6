/*
 * Moves itself with the finger by adding each move's raw screen delta to its translation. lastX
 * and lastY carry the previous raw position from one touch event to the next.
 */
package com.baijiayun.videoplayer.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A floating window (small video, tool dialog) that follows the finger when dragged.
 */
public class DragFrameLayout extends FrameLayout {
    private float lastX;
    private float lastY;

    public DragFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Raw screen coordinates are used because coordinates local to the view would shift as
            // the view itself moves.
            setTranslationX(getTranslationX() + event.getRawX() - lastX);
            setTranslationY(getTranslationY() + event.getRawY() - lastY);
        }
        // Updated on every event, including ACTION_DOWN, so the first move is measured from the
        // touch-down point rather than from where the previous drag ended.
        lastX = event.getRawX();
        lastY = event.getRawY();
        // Consuming ACTION_DOWN as well keeps the rest of the gesture's move events coming to this
        // view.
        return true;
    }
}
