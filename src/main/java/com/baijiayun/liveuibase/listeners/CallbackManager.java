package com.baijiayun.liveuibase.listeners;

/**
 * The host app's callbacks into the rooms, set once for all of them.
 */
public class CallbackManager {
    private static final CallbackManager INSTANCE = new CallbackManager();
    private ShopProductCallback shopProductCallback;

    public static CallbackManager getInstance() {
        return INSTANCE;
    }

    /** When set, the host opens the products that a student taps, in place of the room's page. */
    public ShopProductCallback getShopProductCallback() {
        return shopProductCallback;
    }

    public void setShopProductCallback(ShopProductCallback shopProductCallback) {
        this.shopProductCallback = shopProductCallback;
    }
}
