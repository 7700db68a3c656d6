// Stand-in for the live-class SDK's recharge order: what the pay app is called up with.
package com.baijiayun.livecore.models.livereward;

public class LPRechargeOrderModel {
    public final String orderId;
    /** In cents. */
    public final int amount;
    public final String token;

    public LPRechargeOrderModel(String orderId, int amount, String token) {
        this.orderId = orderId;
        this.amount = amount;
        this.token = token;
    }
}
