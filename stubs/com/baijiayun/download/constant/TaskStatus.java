// Stand-in for the vendor download SDK's task states.
package com.baijiayun.download.constant;

public enum TaskStatus {
    New,
    Downloading,
    Pause,
    Finish,
    Error
}
