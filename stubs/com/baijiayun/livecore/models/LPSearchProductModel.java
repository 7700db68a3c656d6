// Stand-in for the live-class SDK's answer to a product search.
package com.baijiayun.livecore.models;

import java.util.List;

public class LPSearchProductModel {
    public final List<LPLiveProductModel> productModels;

    public LPSearchProductModel(List<LPLiveProductModel> productModels) {
        this.productModels = productModels;
    }
}
