// Stand-in for the vendor utilities' state-list builder: a normal and a selected drawable.
package com.baijiayun.bjyutils.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class StateListDrawableBuilder {
    private Drawable normal;
    private Drawable selected;

    public StateListDrawableBuilder normal(Drawable drawable) {
        normal = drawable;
        return this;
    }

    public StateListDrawableBuilder selected(Drawable drawable) {
        selected = drawable;
        return this;
    }

    public StateListDrawable build() {
        StateListDrawable list = new StateListDrawable();
        if (selected != null) {
            list.addState(new int[]{android.R.attr.state_selected}, selected);
        }
        list.addState(new int[]{}, normal);
        return list;
    }
}
