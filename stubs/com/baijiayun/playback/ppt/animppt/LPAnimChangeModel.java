// Stand-in for the vendor playback SDK's PPT page change.
package com.baijiayun.playback.ppt.animppt;

import java.io.Serializable;

public class LPAnimChangeModel implements Serializable {
    public String docId;
    public int offsetTimeStampMs;
}
