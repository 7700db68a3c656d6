// Stand-in for the live-class SDK's live card: type "0" is a picture card, others open a link.
package com.baijiayun.livecore.models.httpresponse;

import java.io.Serializable;

public class LPLiveCardModel implements Serializable {
    public String type;
    public String name;
    public String desc;
    public String img;
    public String link;
}
