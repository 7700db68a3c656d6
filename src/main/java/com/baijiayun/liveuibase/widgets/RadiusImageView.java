/*
 * Clips the image to a rectangle whose top corners are rounded by the set radii, while the bottom
 * corners stay square.
 */
package com.baijiayun.liveuibase.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image with its top corners rounded by the given radii.
 */
public class RadiusImageView extends AppCompatImageView {
    private final Path path = new Path();
    private int leftTopRadius;
    private int rightTopRadius;

    public RadiusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The new radius takes effect at the next draw, since nothing here calls invalidate.
     */
    public void setLeftTopRadius(int radius) {
        leftTopRadius = radius;
    }

    public void setRightTopRadius(int radius) {
        rightTopRadius = radius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        // The radii array holds x,y pairs clockwise from top-left (top-left, top-right,
        // bottom-right, bottom-left), so only the first four entries are set.
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()),
                new float[]{leftTopRadius, leftTopRadius, rightTopRadius, rightTopRadius, 0, 0, 0, 0}, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
