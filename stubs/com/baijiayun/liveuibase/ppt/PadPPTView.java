// Placeholder, to be deleted on merge: the project's own PadPPTView
// (src/main/java/com/baijiayun/liveuibase/ppt/PadPPTView.kt) comes into the build with the EE room's
// part 1. Until then the settings' PPT page reaches the SDK's PPT view through this bare subclass.
package com.baijiayun.liveuibase.ppt;

import android.content.Context;

import com.baijiayun.livecore.ppt.PPTView;

public class PadPPTView extends PPTView {
    public PadPPTView(Context context) {
        super(context);
    }
}
