// Stand-in for the live-class SDK's reward config of one kind (cash amounts or gifts).
package com.baijiayun.livecore.models.livereward;

import java.util.ArrayList;
import java.util.List;

public class LPRewardDataModel<T> {
    public boolean isOpen;
    public List<T> configs = new ArrayList<>();
    public float minMoney;
}
