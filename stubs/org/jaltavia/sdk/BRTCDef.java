// Stand-in for the RTC engine's definitions (the engine can't be had): the called enums only.
package org.jaltavia.sdk;

public class BRTCDef {
    public enum BRTCVideoRotation {
        BRTCVideoRotation_0,
        BRTCVideoRotation_90,
        BRTCVideoRotation_180,
        BRTCVideoRotation_270
    }
}
