// Stand-in for the RTC engine's size type (the engine can't be had): a mutable width and height.
package com.baijiayun;

public class Size {
    public int width;
    public int height;

    public Size(int width, int height) {
        setSize(width, height);
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
