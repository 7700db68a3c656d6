// Stand-in for the live-class SDK's group of branch halls under one label.
package com.baijiayun.livecore.models;

import java.util.ArrayList;
import java.util.List;

public class LPBranchHallListInfo {
    public String labelName;
    public List<LPBranchHallInfo> list = new ArrayList<>();
}
