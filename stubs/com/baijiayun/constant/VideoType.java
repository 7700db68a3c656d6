// Stand-in for the vendor player SDK's video types: the course content and what plays around it.
package com.baijiayun.constant;

public enum VideoType {
    ContentVideo,
    AdVideo
}
