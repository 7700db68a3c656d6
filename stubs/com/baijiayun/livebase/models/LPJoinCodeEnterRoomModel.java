// Stand-in for the live-class SDK's join-code entry: the room id shown to developers and the code.
package com.baijiayun.livebase.models;

import java.io.Serializable;

public class LPJoinCodeEnterRoomModel implements Serializable {
    public final String roomId;
    public final String code;

    public LPJoinCodeEnterRoomModel(String roomId, String code) {
        this.roomId = roomId;
        this.code = code;
    }
}
