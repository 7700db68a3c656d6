// Stand-in for the live-class SDK's graphic live post: text (HTML) and pictures, with its time
// as "yyyy-MM-dd HH:mm:ss".
package com.baijiayun.livecore.models.graphiclive;

import java.util.List;

public class LPGraphicLiveContentModel {
    public String graphicId;
    public String content;
    public String createTime;
    public List<String> imageUrls;
}
