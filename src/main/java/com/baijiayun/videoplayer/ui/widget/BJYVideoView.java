/*
 * Inflates the controller layout over a black background and keeps a keyed set of components, in
 * insertion order, layered beneath it. initPlayer must run before the play button is pressed, the
 * time text is shown or a video is set up, since each of these reads player. initPlayer links
 * status changes to the play label and the time text, and sends each playing-time tick to every
 * component. Clicks on the controller are turned into component events by sendComponentEvent.
 * landscape changes only through sendCustomEvent.
 */
package com.baijiayun.videoplayer.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.download.DownloadModel;
import com.baijiayun.videoplayer.IBJYVideoPlayer;
import com.baijiayun.videoplayer.event.BundlePool;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.render.AspectRatio;
import com.baijiayun.videoplayer.ui.R;
import com.baijiayun.videoplayer.ui.component.BaseComponent;
import com.baijiayun.videoplayer.ui.listener.CallbackManager;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The video with its controller bar and its component layers. Custom events (sendCustomEvent) go
 * to every component; the controller's requests (-80006 full screen, -80053 screenshot, -80023
 * menu, -80034 tap on the video) go to the components and to the listener; the player's time goes
 * to the components as -99019.
 */
public class BJYVideoView extends FrameLayout {
    /**
     * A LinkedHashMap, so events reach components in the order they were added. A repeated key
     * replaces the entry, and only the newer component then gets events.
     */
    private final Map<String, BaseComponent> components = new LinkedHashMap<>();
    private IBJYVideoPlayer player;
    private OnComponentEventListener componentEventListener;
    private AspectRatio aspectRatio = AspectRatio.AspectRatio_FIT_PARENT;
    /**
     * Set only from -80006 custom events. The full-screen button asks for the opposite of this
     * value.
     */
    private boolean landscape;
    private final Button playButton;
    private final TextView timeView;
    private final Button albumButton;
    private final Button outlineButton;
    private final Button screenshotButton;

    public BJYVideoView(Context context) {
        this(context, null);
    }

    public BJYVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        LayoutInflater.from(context).inflate(R.layout.bjy_pb_layout_video_controller, this, true);
        playButton = findViewById(R.id.bjy_pb_play_btn);
        timeView = findViewById(R.id.bjy_pb_time_tv);
        albumButton = findViewById(R.id.bjy_pb_album_btn);
        outlineButton = findViewById(R.id.bjy_pb_outline_btn);
        screenshotButton = findViewById(R.id.bjy_pb_screenshot_btn);
        playButton.setOnClickListener(v -> {
            // Only STATE_STARTED pauses. Any other status, including before the first play, calls
            // play.
            if (player.getPlayerStatus() == PlayerStatus.STATE_STARTED) {
                player.pause();
            } else {
                player.play();
            }
        });
        // Sends the wanted orientation, the opposite of landscape. landscape itself is not changed
        // here; it waits for the host to answer with -80006 through sendCustomEvent.
        findViewById(R.id.bjy_pb_full_screen_btn).setOnClickListener(v -> sendComponentEvent(-80006, BundlePool.obtain(!landscape)));
        screenshotButton.setOnClickListener(v -> sendComponentEvent(-80053, BundlePool.obtain()));
        outlineButton.setOnClickListener(v -> {
            Bundle bundle = BundlePool.obtain();
            // The toggle request rides inside the -80023 menu event under the key
            // "req_toggle_menu".
            bundle.putInt("req_toggle_menu", -80030);
            sendComponentEvent(-80023, bundle);
        });
        albumButton.setOnClickListener(v -> {
            // Does nothing when the host has set no listener, so the click is silently dropped.
            if (CallbackManager.getInstance().getExternalAlbumListener() != null) {
                CallbackManager.getInstance().getExternalAlbumListener().onExternalAlbumClick();
            }
        });
        // Set on the view itself, so only taps that no child consumes become -80034.
        setOnClickListener(v -> sendComponentEvent(-80034, BundlePool.obtain()));
    }

    public void initPlayer(IBJYVideoPlayer player) {
        this.player = player;
        player.addOnPlayerStatusChangeListener(status -> {
            playButton.setText(status == PlayerStatus.STATE_STARTED ? R.string.bjy_pb_pause : R.string.bjy_pb_play);
            showTime();
        });
        player.addOnPlayingTimeChangeListener((currentTime, duration) -> {
            showTime();
            // Each component gets its own pooled bundle built from currentTime for the -99019
            // event.
            for (BaseComponent component : components.values()) {
                component.onPlayerEvent(-99019, BundlePool.obtain(currentTime));
            }
        });
        for (BaseComponent component : components.values()) {
            component.bindVideoPlayer(player);
        }
        // Shown only when the SDK flag is exactly TRUE. A null flag hides the button just as false
        // does.
        screenshotButton.setVisibility(Boolean.TRUE.equals(BJYPlayerSDK.enableScreenshot) ? VISIBLE : GONE);
    }

    private void showTime() {
        // substring(6) drops the first six characters of the status name, turning STATE_STARTED
        // into STARTED. The text then reads, for example, "STARTED\n01:05 / 10:00". Locale.US
        // fixes the digit style.
        timeView.setText(String.format(Locale.US, "%s\n%s / %s", player.getPlayerStatus().name().substring(6),
                time(player.getCurrentPosition()), time(player.getDuration())));
    }

    private static String time(int seconds) {
        // Minutes are not capped at 59. For example, 125 gives "02:05" and 3725 gives "62:05".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public void addComponent(String key, BaseComponent component) {
        components.put(key, component);
        // Index 0 puts the component under the controller layout inflated in the constructor and
        // under any earlier components, so the newest one sits lowest.
        addView(component.getView(), 0);
        if (player != null) {
            component.bindVideoPlayer(player);
        }
        // The outline button appears only once a component is added under this key. No code in
        // this class hides it again.
        if ("room_outline_component".equals(key)) {
            outlineButton.setVisibility(VISIBLE);
        }
    }

    public void setComponentEventListener(OnComponentEventListener listener) {
        componentEventListener = listener;
    }

    /**
     * -80006 with "bool_data" tells the view that the screen is now landscape or not.
     */
    public void sendCustomEvent(int eventCode, Bundle bundle) {
        if (eventCode == -80006) {
            // A bundle without "bool_data" reads as false, which counts as portrait.
            landscape = bundle.getBoolean("bool_data");
        }
        for (BaseComponent component : components.values()) {
            component.onCustomEvent(eventCode, bundle);
        }
    }

    private void sendComponentEvent(int eventCode, Bundle bundle) {
        // Components hear the event before the outside listener does.
        for (BaseComponent component : components.values()) {
            component.onComponentEvent(eventCode, bundle);
        }
        if (componentEventListener != null) {
            componentEventListener.onReceiverEvent(eventCode, bundle);
        }
    }

    public void setupOnlineVideoWithId(long videoId, String token) {
        player.setupOnlineVideoWithId(videoId, token);
    }

    public void setupLocalVideoWithDownloadModel(DownloadModel model) {
        player.setupLocalVideoWithDownloadModel(model);
    }

    /**
     * Shows the album button; with external set, its click goes to the host's album listener.
     */
    public void updateAlbumBtnWhenPrepared(boolean show, boolean external) {
        // show controls whether the button is visible. external controls whether it is enabled,
        // and a disabled button ignores clicks, so the listener call is never reached.
        albumButton.setVisibility(show ? VISIBLE : GONE);
        albumButton.setEnabled(external);
    }

    public void setAspectRatio(AspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public interface OnComponentEventListener {
        void onReceiverEvent(int eventCode, Bundle bundle);
    }
}
