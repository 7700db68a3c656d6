// Stand-in for the vendor live SDK's screenshot helper: starts the capture service.
package com.baijiayun.livebase.utils;

import android.app.Activity;
import android.content.Intent;

public class ScreenshotUtil {
    public static void startService(Activity activity) {
        activity.startService(new Intent(activity, ScreenshotService.class));
    }
}
