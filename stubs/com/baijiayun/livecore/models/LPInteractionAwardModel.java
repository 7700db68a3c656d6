// Stand-in for the live-class SDK's award event: who got it, and the counts kept per user.
package com.baijiayun.livecore.models;

import java.util.HashMap;

public class LPInteractionAwardModel {
    /** The counts come from the room's record on entry, not from a new award. */
    public boolean isFromCache;
    public final AwardValue value = new AwardValue();

    public static class AwardValue {
        /** The user number that got the award, "-1" for the whole room. */
        public String to;
        public HashMap<String, AwardUser> recordAward = new HashMap<>();
    }

    public static class AwardUser {
        public int count;
        public String name;
    }
}
