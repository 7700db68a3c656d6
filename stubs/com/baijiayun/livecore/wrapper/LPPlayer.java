// Stand-in for the live-class SDK's player (media can't be played here): keeps the media models
// of the remote speakers that it plays, by user id.
package com.baijiayun.livecore.wrapper;

import com.baijiayun.livecore.models.LPMediaModel;

import java.util.concurrent.ConcurrentHashMap;

public class LPPlayer {
    public final ConcurrentHashMap<String, LPMediaModel> chmUserMediaModel = new ConcurrentHashMap<>();
}
