/*
 * Keeps one process-wide instance, created when the class loads, so getInstance returns the same
 * object on every call. The album listener set on it stays until it is replaced or set to null.
 * BJYVideoView reads it on each album click and skips the call when it is null.
 */
package com.baijiayun.videoplayer.ui.listener;

/**
 * Holds the callbacks that the host app sets for the player screens.
 */
public class CallbackManager {
    private static final CallbackManager instance = new CallbackManager();
    private OnExternalAlbumListener externalAlbumListener;

    public static CallbackManager getInstance() {
        return instance;
    }

    public OnExternalAlbumListener getExternalAlbumListener() {
        return externalAlbumListener;
    }

    public void setExternalAlbumListener(OnExternalAlbumListener externalAlbumListener) {
        this.externalAlbumListener = externalAlbumListener;
    }

    public interface OnExternalAlbumListener {
        void onExternalAlbumClick();
    }
}
