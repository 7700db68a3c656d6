// Stand-in for the live-class SDK's gift: a configured gift of the room (name, picture, shown or
// not), or a gift to float over the room (picture and the sender's name).
package com.baijiayun.livecore.models.livereward;

public class LPLiveRewardConfigModel {
    public String name;
    public String imgUrl;
    public boolean isShow = true;
    public boolean fromMessage;
    public String userName;

    public LPLiveRewardConfigModel() {
    }

    public LPLiveRewardConfigModel(String imgUrl, boolean fromMessage, String userName) {
        this.imgUrl = imgUrl;
        this.fromMessage = fromMessage;
        this.userName = userName;
    }
}
