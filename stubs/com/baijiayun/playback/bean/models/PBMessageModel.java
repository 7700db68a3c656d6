// Stand-in for the vendor playback SDK's chat message model.
package com.baijiayun.playback.bean.models;

import java.io.Serializable;

public class PBMessageModel implements Serializable {
    public String name;
    public String content;
}
