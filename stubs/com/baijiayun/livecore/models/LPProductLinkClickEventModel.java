// Stand-in for the live-class SDK's report of a click on a product link in chat.
package com.baijiayun.livecore.models;

public class LPProductLinkClickEventModel {
    public String roomId;
    public int groupId;
    public String userName;
    public String userNumber;
    public String productLink;
}
