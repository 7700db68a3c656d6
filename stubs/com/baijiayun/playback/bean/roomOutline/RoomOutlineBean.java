// Stand-in for the vendor playback SDK's PPT outline entry: a page of a document at a time of the
// playback (type 0 marks an entry that is no page).
package com.baijiayun.playback.bean.roomOutline;

import java.io.Serializable;

public class RoomOutlineBean implements Serializable {
    public int type;
    public String docId;
    public int offsetTimeStampMs;
    public String title;

    public int getType() {
        return type;
    }

    public String getDocId() {
        return docId;
    }

    public int getOffsetTimeStampMs() {
        return offsetTimeStampMs;
    }

    public String getTitle() {
        return title;
    }
}
