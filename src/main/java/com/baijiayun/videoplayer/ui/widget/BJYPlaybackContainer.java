package com.baijiayun.videoplayer.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The big area of the playback room, where the main video plays.
 */
public class BJYPlaybackContainer extends FrameLayout {
    /**
     * Only the layout constructor exists, so this view is made from XML, not from code.
     */
    public BJYPlaybackContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
