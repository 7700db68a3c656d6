package com.baijiayun.liveuibase.widgets.focus;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * A ConstraintLayout that a remote's keys can focus (a button made of its children).
 */
public class FocusConstraintLayout extends ConstraintLayout {
    public FocusConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A layout isn't focusable by default; without this, key navigation passes it by.
        setFocusable(true);
    }
}
