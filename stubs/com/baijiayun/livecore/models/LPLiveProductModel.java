// Stand-in for the live-class SDK's product of the live-sell shop (the room file's "products").
package com.baijiayun.livecore.models;

public class LPLiveProductModel {
    public String id = "";
    public String name;
    public double price;
    public double discountPrice;
    public String imgUrl;
    public String buyUrl;
    public int serialNumber;
    public boolean onShelf;
    public boolean discountPriceHide;

    public boolean isOnShelf() {
        return onShelf;
    }

    public boolean isDiscountPriceHide() {
        return discountPriceHide;
    }
}
