// Stand-in for the RTC engine's video view (the engine can't be had): a plain View.
package org.jaltavia.sdk;

import android.content.Context;
import android.view.View;

public class BRTCVideoView extends View {
    public BRTCVideoView(Context context) {
        super(context);
    }
}
