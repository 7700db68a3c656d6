// Stand-in for the live-class SDK's gift: a configured gift of the room (name, picture, shown or
// not), or a gift to float over the room (picture and the sender's name).
package com.baijiayun.livecore.models.livereward;

public class LPLiveRewardConfigModel {
    public String name;
    public String imgUrl;
    public boolean isShow = true;
    public boolean fromMessage;
    public String userName;
    /** The price in yuan; 0 for a free gift. */
    public float price;
    /** Not 0 when the gift shows special effects over the room. */
    public int specialEffects;

    public LPLiveRewardConfigModel() {
    }

    public LPLiveRewardConfigModel(String imgUrl, boolean fromMessage, String userName) {
        this.imgUrl = imgUrl;
        this.fromMessage = fromMessage;
        this.userName = userName;
    }

    public LPLiveRewardConfigModel(String name, String imgUrl, int specialEffects) {
        this.name = name;
        this.imgUrl = imgUrl;
        this.specialEffects = specialEffects;
    }
}
