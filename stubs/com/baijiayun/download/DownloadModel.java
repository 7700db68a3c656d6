// Stand-in for the vendor download SDK's file record: where a downloaded video or signal file lies.
package com.baijiayun.download;

import java.io.Serializable;

public class DownloadModel implements Serializable {
    public long videoId;
    public long roomId;
    public long sessionId;
    public String targetFolder;
    public String targetName;
    /** Seconds; 0 for a signal file. */
    public int videoDuration;
}
