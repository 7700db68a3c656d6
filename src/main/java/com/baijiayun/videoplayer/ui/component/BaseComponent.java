package com.baijiayun.videoplayer.ui.component;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.baijiayun.videoplayer.IBJYVideoPlayer;

/**
 * A layer of a BJYVideoView: its own view over the video, told of the view's custom events, the
 * other layers' component events and the player's events.
 */
public abstract class BaseComponent {
    protected String key;
    private final Context context;
    private final View view;
    private IBJYVideoPlayer player;

    public BaseComponent(Context context) {
        this.context = context;
        // Both abstract calls run inside this constructor, before a subclass's own field
        // initializers. Overrides must not rely on those fields.
        view = onCreateComponentView(context);
        setKey();
    }

    protected abstract View onCreateComponentView(Context context);

    protected abstract void setKey();

    public Context getContext() {
        return context;
    }

    public View getView() {
        return view;
    }

    /**
     * Works on the view from onCreateComponentView; a null from there makes this throw.
     */
    public void setComponentVisibility(int visibility) {
        view.setVisibility(visibility);
    }

    public void bindVideoPlayer(IBJYVideoPlayer player) {
        this.player = player;
    }

    public void onCustomEvent(int eventCode, Bundle data) {
    }

    public void onComponentEvent(int eventCode, Bundle bundle) {
    }

    public void onPlayerEvent(int eventCode, Bundle data) {
    }

    /**
     * Seeks the player to bundle's "int_data" seconds.
     */
    protected void requestSeek(Bundle bundle) {
        // Needs bindVideoPlayer first, or player is null. A missing "int_data" reads as 0, so the
        // seek goes to the start.
        player.seek(bundle.getInt("int_data"));
    }
}
