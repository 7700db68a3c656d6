// Stand-in for the live-class SDK's notice that a graphic live post was deleted.
package com.baijiayun.livecore.models.graphiclive;

public class LPGraphicDeleteMessageModel {
    public String graphicId;

    public LPGraphicDeleteMessageModel(String graphicId) {
        this.graphicId = graphicId;
    }
}
