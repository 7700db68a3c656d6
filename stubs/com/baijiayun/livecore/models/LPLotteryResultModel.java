// Stand-in for the live-class SDK's lottery result: the winners and the group it was drawn in.
package com.baijiayun.livecore.models;

import java.util.ArrayList;
import java.util.List;

public class LPLotteryResultModel {
    public int groupId;
    /** 1 for a command lottery (won by sending its command in the chat). */
    public int lotteryType;
    public List<String> winnerNumbers = new ArrayList<>();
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
