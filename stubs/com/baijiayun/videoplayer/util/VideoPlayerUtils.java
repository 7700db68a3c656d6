// Stand-in for the vendor player SDK's helpers: a "hh:mm:ss" or "mm:ss" time in seconds.
package com.baijiayun.videoplayer.util;

public class VideoPlayerUtils {
    public static long formatDuration(String time) {
        long seconds = 0;
        for (String part : time.split(":")) {
            seconds = seconds * 60 + Long.parseLong(part.trim());
        }
        return seconds;
    }
}
