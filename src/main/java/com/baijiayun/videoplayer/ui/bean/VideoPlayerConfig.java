package com.baijiayun.videoplayer.ui.bean;

import java.io.Serializable;

/**
 * The player options that a page hands in as JSON; keys match the field names.
 */
public class VideoPlayerConfig implements Serializable {
    /**
     * Serializable so it can travel as an Intent extra and in a Bundle.
     */
    public boolean supportBackgroundAudio;
    public boolean supportLooping;
    public boolean supportBreakPointPlay;
    public String userName;
    public String userId;
}
