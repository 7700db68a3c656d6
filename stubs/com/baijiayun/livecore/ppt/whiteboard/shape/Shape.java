// Stand-in for the live-class SDK's whiteboard shape: its kind and where it starts on the page.
package com.baijiayun.livecore.ppt.whiteboard.shape;

import com.baijiayun.livebase.context.LPConstants;

public class Shape {
    public final LPConstants.ShapeType type;
    public final float x;
    public final float y;

    public Shape(LPConstants.ShapeType type, float x, float y) {
        this.type = type;
        this.x = x;
        this.y = y;
    }
}
