// Stand-in for the live-class SDK's player (media can't be played here): keeps the media models
// of the remote speakers that it plays, by user id.
package com.baijiayun.livecore.wrapper;

import com.baijiayun.livecore.models.LPMediaModel;

import java.util.concurrent.ConcurrentHashMap;

public class LPPlayer {
    public final ConcurrentHashMap<String, LPMediaModel> chmUserMediaModel = new ConcurrentHashMap<>();

    // The CDNs of the mixed stream (the room file's "mixStreamCDNs") and the one played.
    private int cdnCountOfMixStream;
    private int cdnIndexOfMixStream;

    public void setCDNCountOfMixStream(int count) {
        cdnCountOfMixStream = count;
    }

    public int getCDNCountOfMixStream() {
        return cdnCountOfMixStream;
    }

    public int getCDNIndexOfMixStream() {
        return cdnIndexOfMixStream;
    }

    /** Plays the mixed stream from the CDN at index; an index outside the list is refused. */
    public boolean switchCDNOfMixStream(int index) {
        if (index < 0 || index >= cdnCountOfMixStream) {
            return false;
        }
        cdnIndexOfMixStream = index;
        return true;
    }
}
