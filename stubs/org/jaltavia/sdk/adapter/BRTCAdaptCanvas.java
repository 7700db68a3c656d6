// Stand-in for the RTC engine's adaptive canvas view (the engine can't be had): a plain video view.
package org.jaltavia.sdk.adapter;

import android.content.Context;

import org.jaltavia.sdk.BRTCVideoView;

public class BRTCAdaptCanvas extends BRTCVideoView {
    public BRTCAdaptCanvas(Context context) {
        super(context);
    }
}
