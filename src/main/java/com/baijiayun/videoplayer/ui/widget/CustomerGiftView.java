package com.baijiayun.videoplayer.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Where the playback room shows gifts sent during the class.
 */
public class CustomerGiftView extends FrameLayout {
    /**
     * Only the two-argument constructor, so it is inflated from a layout.
     */
    public CustomerGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
