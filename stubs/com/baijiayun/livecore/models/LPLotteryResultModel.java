// Stand-in for the live-class SDK's lottery result: who won what in the lottery that began at
// beginTime.
package com.baijiayun.livecore.models;

import java.util.ArrayList;
import java.util.List;

public class LPLotteryResultModel {
    public long beginTime;
    public String lotteryName;
    public List<LPLotteryResultModel.LPLotteryUserModel> hitList = new ArrayList<>();

    public static class LPLotteryUserModel {
        public String number;
        public String name;

        public LPLotteryUserModel() {
        }

        public LPLotteryUserModel(String number, String name) {
            this.number = number;
            this.name = name;
        }
    }
}
