// Stand-in for the vendor utilities' drawable builder: a GradientDrawable from the settings called;
// with a stroke colour for the selected or disabled state, a state list of such drawables.
package com.baijiayun.bjyutils.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public class DrawableBuilder {
    private int solidColor;
    private int[] gradientColors;
    private boolean gradient;
    private int angle;
    private int strokeWidth;
    private int strokeColor;
    private float topLeft;
    private float topRight;
    private float bottomRight;
    private float bottomLeft;
    private Integer strokeColorSelected;
    private Integer strokeColorDisabled;

    public DrawableBuilder rectangle() {
        return this;
    }

    public DrawableBuilder solidColor(int color) {
        solidColor = color;
        return this;
    }

    public DrawableBuilder strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public DrawableBuilder strokeWidth(int width) {
        strokeWidth = width;
        return this;
    }

    public DrawableBuilder cornerRadius(int radius) {
        topLeft = topRight = bottomRight = bottomLeft = radius;
        return this;
    }

    /** Top left, top right, bottom right, bottom left. */
    public DrawableBuilder cornerRadii(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomRight = bottomRight;
        this.bottomLeft = bottomLeft;
        return this;
    }

    public DrawableBuilder topLeftRadius(int radius) {
        topLeft = radius;
        return this;
    }

    public DrawableBuilder topRightRadius(int radius) {
        topRight = radius;
        return this;
    }

    public DrawableBuilder gradientColors(int start, int end) {
        gradientColors = new int[]{start, end};
        return this;
    }

    public DrawableBuilder gradient(boolean gradient) {
        this.gradient = gradient;
        return this;
    }

    public DrawableBuilder linearGradient() {
        return this;
    }

    public DrawableBuilder angle(int angle) {
        this.angle = angle;
        return this;
    }

    public DrawableBuilder strokeColorSelected(int color) {
        strokeColorSelected = color;
        return this;
    }

    public DrawableBuilder strokeColorDisabled(int color) {
        strokeColorDisabled = color;
        return this;
    }

    public Drawable build() {
        if (strokeColorSelected == null && strokeColorDisabled == null) {
            return build(strokeColor);
        }
        StateListDrawable states = new StateListDrawable();
        if (strokeColorDisabled != null) {
            states.addState(new int[]{-android.R.attr.state_enabled}, build(strokeColorDisabled));
        }
        if (strokeColorSelected != null) {
            states.addState(new int[]{android.R.attr.state_selected}, build(strokeColorSelected));
        }
        states.addState(new int[]{}, build(strokeColor));
        return states;
    }

    private Drawable build(int stroke) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        if (gradient && gradientColors != null) {
            // Only angle 180 changes the direction here; any other angle, 90 or 270 included,
            // still runs left to right. The library's builder instead maps each multiple of 45 to
            // its own direction, as Android's drawable XML does.
            drawable.setOrientation(angle == 180 ? GradientDrawable.Orientation.RIGHT_LEFT : GradientDrawable.Orientation.LEFT_RIGHT);
            drawable.setColors(gradientColors);
        } else {
            drawable.setColor(solidColor);
        }
        drawable.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft});
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, stroke);
        }
        return drawable;
    }
}
