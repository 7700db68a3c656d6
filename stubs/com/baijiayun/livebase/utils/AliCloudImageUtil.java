// Stand-in for the live UI base library's image address helper: asks the picture's server for a
// scaled copy through the address's resize parameters; other addresses stay as they are.
package com.baijiayun.livebase.utils;

public class AliCloudImageUtil {
    public static String getScaledUrl(String url, String mode, int width, int height) {
        if (url == null || !url.startsWith("http") || url.contains("x-oss-process")) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "x-oss-process=image/resize," + mode + ",w_" + width + ",h_" + height;
    }
}
