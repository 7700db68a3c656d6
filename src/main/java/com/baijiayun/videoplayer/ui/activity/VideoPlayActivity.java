/*
 * Plays a single video and supplies the player setup that PBRoomActivity reuses. onCreate makes a
 * BJYVideoView the whole content, runs setUpVideoView on it, then loads either a downloaded or an
 * online video from the extras. setUpVideoView creates the player bound to the activity's
 * lifecycle and adds the name overlay. It then sends the overlay the config and listens for the
 * one component event it turns into a screen rotation.
 */
package com.baijiayun.videoplayer.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.baijiayun.download.DownloadModel;
import com.baijiayun.videoplayer.IBJYVideoPlayer;
import com.baijiayun.videoplayer.event.BundlePool;
import com.baijiayun.videoplayer.ui.bean.VideoPlayerConfig;
import com.baijiayun.videoplayer.ui.component.HorseLampComponent;
import com.baijiayun.videoplayer.ui.utils.PBUIUtils;
import com.baijiayun.videoplayer.ui.widget.BJYVideoView;

/**
 * Plays one video: online from "videoId" and "token", or, with "isOffline", the downloaded
 * "videoDownloadModel".
 */
public class VideoPlayActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BJYVideoView videoView = new BJYVideoView(this);
        setContentView(videoView);
        Intent intent = getIntent();
        setUpVideoView(this, videoView, (VideoPlayerConfig) intent.getSerializableExtra("videoPlayerConfig"));
        if (intent.getBooleanExtra("isOffline", false)) {
            videoView.setupLocalVideoWithDownloadModel((DownloadModel) intent.getSerializableExtra("videoDownloadModel"));
        } else {
            // A missing videoId reads as 0.
            videoView.setupOnlineVideoWithId(intent.getLongExtra("videoId", 0), intent.getStringExtra("token"));
        }
    }

    /**
     * Puts a player made from config (a default one when null) on videoView, with the running
     * name; full-screen requests turn the screen, and the window is kept from recording where the
     * page forbade it.
     */
    static IBJYVideoPlayer setUpVideoView(AppCompatActivity activity, BJYVideoView videoView, VideoPlayerConfig config) {
        if (config == null) {
            config = new VideoPlayerConfig();
        }
        // The player is tied to the activity's lifecycle, and the FLAG_SECURE decision is asked of
        // this player.
        IBJYVideoPlayer player = PBUIUtils.createVideoPlayer(activity, config, activity.getLifecycle());
        if (PBUIUtils.disableScreenRecording(player)) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        videoView.initPlayer(player);
        // The lamp is added before event -80049 is sent, because it takes the viewer's name from
        // that event.
        videoView.addComponent("horse_lamp_component", new HorseLampComponent(activity));
        Bundle bundle = BundlePool.obtain();
        bundle.putSerializable("videoConfig", config);
        videoView.sendCustomEvent(-80049, bundle);
        videoView.setComponentEventListener((eventCode, eventBundle) -> {
            // Other component event codes are ignored. For -80006, the orientation is requested
            // first, and then the same code goes back to the view as a custom event carrying the
            // landscape flag.
            if (eventCode == -80006) {
                boolean landscape = eventBundle.getBoolean("bool_data");
                activity.setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                videoView.sendCustomEvent(-80006, BundlePool.obtain(landscape));
            }
        });
        return player;
    }
}
