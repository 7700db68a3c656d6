/*
 * Shows a single line of translucent white text across the top of the video, hidden until a config
 * with a non-empty user name arrives. onCreateComponentView builds that line as a scrolling
 * marquee, and onCustomEvent fills it and makes it visible.
 */
package com.baijiayun.videoplayer.ui.component;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baijiayun.videoplayer.ui.bean.VideoPlayerConfig;

/**
 * The viewer's name running over the video (event -80049 hands in the config that holds it), so
 * that a recording of the screen shows who watched.
 */
public class HorseLampComponent extends BaseComponent {

    public HorseLampComponent(Context context) {
        super(context);
    }

    @Override
    protected View onCreateComponentView(Context context) {
        TextView lamp = new TextView(context);
        lamp.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        lamp.setTextColor(Color.argb(0x99, 0xff, 0xff, 0xff));
        lamp.setSingleLine(true);
        lamp.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A repeat limit of -1 keeps the marquee running without end, and the view must be
        // selected for the marquee to scroll at all.
        lamp.setMarqueeRepeatLimit(-1);
        lamp.setSelected(true);
        lamp.setVisibility(View.GONE);
        return lamp;
    }

    @Override
    public void onCustomEvent(int eventCode, Bundle data) {
        super.onCustomEvent(eventCode, data);
        if (eventCode == -80049) {
            VideoPlayerConfig config = (VideoPlayerConfig) data.getSerializable("videoConfig");
            // A null config or an empty name leaves the lamp as it was, hidden if it was never
            // shown.
            if (config != null && !TextUtils.isEmpty(config.userName)) {
                ((TextView) getView()).setText(config.userName);
                setComponentVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void setKey() {
        key = "horse_lamp_component";
    }
}
