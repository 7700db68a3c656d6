// Stand-in for the live-class SDK's whiteboard text shape.
package com.baijiayun.livecore.ppt.whiteboard.shape;

import com.baijiayun.livebase.context.LPConstants;

public class TextShape extends Shape {
    private String text;

    public TextShape(String text, float x, float y) {
        super(LPConstants.ShapeType.Text, x, y);
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
