// Stand-in for the live-class SDK's PPT status listener: empty defaults that a caller overrides.
package com.baijiayun.livecore.ppt.listener;

import com.baijiayun.livebase.context.LPError;

public class SimplePPTStatusListener {
    /** The PPT view is in a window. */
    public void onPPTViewAttached() {
    }

    public void onPPTError(LPError error) {
    }

    public void onAnimPPTLoadFinish() {
    }
}
