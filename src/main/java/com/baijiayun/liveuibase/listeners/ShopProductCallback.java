package com.baijiayun.liveuibase.listeners;

import android.content.Context;

import com.baijiayun.livecore.models.LPLiveProductModel;

/**
 * The host app's handling of a tapped product.
 */
public interface ShopProductCallback {
    /**
     * context is the shop fragment's; product is the one tapped to buy.
     */
    void onExplainProduct(Context context, LPLiveProductModel product);
}
