// Stand-in for the live-class SDK's page of graphic live posts (page 1 holds the oldest).
package com.baijiayun.livecore.models.graphiclive;

import java.util.List;

public class LPGraphicLiveDataModel {
    public int page;
    public List<LPGraphicLiveContentModel> list;
}
