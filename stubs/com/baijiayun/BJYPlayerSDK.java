// Stand-in for the vendor player SDK's global switches (the SDK is not served).
package com.baijiayun;

public class BJYPlayerSDK {
    public static Boolean enableScreenshot;
    public static Boolean enableScreenRecording;
    public static boolean supportPiP;
}
