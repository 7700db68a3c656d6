// Stand-in for the vendor utilities' logger: android's Log.
package com.baijiayun.bjyutils.log;

import android.util.Log;

public class LPLogger {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
