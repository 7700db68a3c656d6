package com.baijiayun.liveuibase.speaklist;

/** What an item is to the screen: the main video (presenter), a speaker, or the PPT. */
public enum SwitchableType {
    /**
     * MainItem is the presenter's item and SpeakItem any other, as LocalItem and RemoteItem decide
     * it.
     */
    MainItem, SpeakItem, PPT
}
