// Stand-in for the live-class SDK's reward config update: each part is null when not changed.
package com.baijiayun.livecore.models.livereward;

public class LPLiveRewardUpdateModel {
    public LPRewardDataModel<String> cashRewardModel;
    public LPRewardDataModel<LPLiveRewardConfigModel> giftRewardModel;
}
