// Stand-in for the vendor SDK's logger (not served): hands on to android.util.Log.
package com.baijiayun.utils;

import android.util.Log;

public class LogUtil {
    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
