package com.baijiayun.liveuibase.speaklist;

/** Where an item is shown: the main video slot, max screen (the big area) or the speakers strip. */
public enum SwitchableStatus {
    /**
     * Full screen is not a status. An item keeps its status while in full screen.
     */
    MainVideo, MaxScreen, SpeakList
}
