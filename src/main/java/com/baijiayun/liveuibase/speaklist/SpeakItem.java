package com.baijiayun.liveuibase.speaklist;

import android.view.View;

/** An item that the speakers strip can show: its kind, whose it is (identity) and its view. */
public interface SpeakItem {
    SpeakItemType getItemType();

    /**
     * Lookups by identity return the first match, so two items should not share one.
     */
    String getIdentity();

    View getView();
}
