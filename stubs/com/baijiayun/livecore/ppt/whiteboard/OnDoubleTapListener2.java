// Stand-in for the live-class SDK's whiteboard double-tap listener.
package com.baijiayun.livecore.ppt.whiteboard;

import com.baijiayun.livecore.ppt.whiteboard.shape.Shape;

public interface OnDoubleTapListener2 {
    void onDoubleTapConfirmed();

    /** A double tap that lands on a drawn shape. */
    void onDoubleTapOnShape(Shape shape);
}
