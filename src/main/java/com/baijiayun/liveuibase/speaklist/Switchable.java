package com.baijiayun.liveuibase.speaklist;

/**
 * An item that moves between the main video slot, max screen, the speakers strip and full screen.
 * Each switch takes the view out of its parent and posts the item on the matching RouterViewModel
 * action, whose observer places it.
 */
public interface Switchable extends SpeakItem {
    SwitchableType getSwitchableType();

    SwitchableStatus getSwitchableStatus();

    void setSwitchableStatus(SwitchableStatus status);

    boolean isInFullScreen();

    /** The view's index in its parent, -1 when it has none. */
    int getPositionInParent();

    /**
     * A placeholder only leaves when it is replaced. It never takes the place of the replacing
     * item.
     */
    boolean isPlaceholderItem();

    void switchToFullScreen(boolean isFullScreen);

    void switchToMaxScreen();

    void switchToMainScreen();

    void switchToSpeakList();

    /** Takes the place of the given item, which takes this one's. */
    void replaceVideoSync(Switchable switchable);

    /** Takes the place of an item that is closed (the external camera that covered the PPT). */
    void syncPPTExtCamera(Switchable closeItem);

    /** Goes to max screen, asking whether to do it for everyone where the room syncs it. */
    void switchPPTVideoSync();

    /**
     * Same move as switchPPTVideoSync, without the sync question.
     */
    void switchPPTVideoWithoutSync();
}
