// Stand-in for the RTC engine's device helpers (the engine can't be had): reads the real
// auto-rotate setting and display rotation.
package org.jaltavia.webrtc.sdk.util;

import android.content.Context;
import android.provider.Settings;
import android.view.WindowManager;

public class Utils {
    public static boolean isAutoRotateOn(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    public static int getDisplayRotation(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
    }
}
