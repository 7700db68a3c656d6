package com.baijiayun.liveuibase.speaklist;

/** The presenter's video, the PPT, or another speaker's video. */
public enum SpeakItemType {
    /**
     * A Presenter item goes to the front of the speak items.
     */
    Presenter, PPT, Speaker
}
