// Stand-in for the vendor playback SDK's mark (key frame) model: a "hh:mm:ss" time and its note.
package com.baijiayun.playback.bean.models;

import java.io.Serializable;

public class LPKeyFrameModel implements Serializable {
    public String timeOffset;
    public String content;
}
