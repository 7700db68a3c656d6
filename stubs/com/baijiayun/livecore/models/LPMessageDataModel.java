// Stand-in for the live-class SDK's data of a reward message: a gift (name, picture) or cash
// (price, no gift name); isFloat 1 asks for the gift to float over the room.
package com.baijiayun.livecore.models;

public class LPMessageDataModel {
    public String giftName;
    public String giftImg;
    public String price;
    public int isFloat;
}
