/*
 * Sets up a playback room screen. The player setup shared with VideoPlayActivity builds the
 * player, a PBRoom is created on it, and the room is entered in one of three ways chosen from the
 * launch extras. After entry, the chat messages the room holds at that moment are drawn as rows in
 * a scrolling list. The outline and key frames are then sent to the video view in one custom
 * event, after the outline component has been added.
 */
package com.baijiayun.videoplayer.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;

import com.baijiayun.download.DownloadModel;
import com.baijiayun.playback.PBRoom;
import com.baijiayun.playback.bean.models.PBMessageModel;
import com.baijiayun.videoplayer.event.BundlePool;
import com.baijiayun.videoplayer.ui.bean.VideoPlayerConfig;
import com.baijiayun.videoplayer.ui.component.roomoutline.RoomOutlineComponent;
import com.baijiayun.videoplayer.ui.databinding.BjyPbActivityPlaybackBinding;
import com.baijiayun.videoplayer.ui.databinding.BjyPbItemChatTextBinding;

import java.io.IOException;
import java.io.Serializable;

/**
 * The playback room: its video with the outline panel, and its chat below. The room comes from
 * the extras: a downloaded room ("isOffline" with the video and signal models), a mixed room
 * ("pb_room_is_mixed" with its id and token), or an online room ("pb_room_id", "pb_room_token",
 * with "pb_room_session_id" and "pb_room_version" where given).
 */
public class PBRoomActivity extends AppCompatActivity {
    private static final String TAG = "PBRoomActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BjyPbActivityPlaybackBinding binding = BjyPbActivityPlaybackBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        Intent intent = getIntent();
        PBRoom room = new PBRoom(VideoPlayActivity.setUpVideoView(this, binding.pbBjyVideoview,
                (VideoPlayerConfig) intent.getSerializableExtra("videoPlayerConfig")));
        binding.pbBjyVideoview.addComponent("room_outline_component", new RoomOutlineComponent(this));
        // The extras are checked in order: offline first, then mixed, and a launch with neither
        // flag goes online.
        if (intent.getBooleanExtra("isOffline", false)) {
            try {
                room.enterLocalRoom((DownloadModel) intent.getSerializableExtra("videoDownloadModel"),
                        (DownloadModel) intent.getSerializableExtra("signalDownloadModel"));
            } catch (IOException e) {
                // An unreadable signal file is only logged. The screen carries on, and the chat
                // and outline below are read from the room as it stands.
                Log.e(TAG, "signal file unreadable", e);
            }
        } else if (intent.getBooleanExtra("pb_room_is_mixed", false)) {
            room.enterMixedRoom(intent.getStringExtra("pb_room_mixed_id"), intent.getStringExtra("pb_room_mixed_token"));
        } else {
            String sessionId = intent.getStringExtra("pb_room_session_id");
            // The room id must be numeric, or parseLong throws. A missing or empty session id
            // becomes 0 and a missing version becomes -1, as with a launch from
            // PBRoomUI.enterPBRoom, which sets neither.
            room.enterRoom(Long.parseLong(intent.getStringExtra("pb_room_id")), intent.getStringExtra("pb_room_token"),
                    TextUtils.isEmpty(sessionId) ? 0 : Long.parseLong(sessionId), intent.getIntExtra("pb_room_version", -1));
        }

        // A ScrollView holds a single child, so the rows go into a vertical LinearLayout inside
        // it.
        ScrollView scrollView = new ScrollView(this);
        LinearLayout chatList = new LinearLayout(this);
        chatList.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(chatList);
        binding.flPbChatContentContainer.addView(scrollView);
        // Rows are drawn once, from the messages held at this point.
        for (PBMessageModel message : room.getChatMessages()) {
            BjyPbItemChatTextBinding row = BjyPbItemChatTextBinding.inflate(getLayoutInflater(), chatList, true);
            row.pbItemChatName.setText(message.name);
            row.pbItemChatText.setText(message.content);
        }

        Bundle outline = BundlePool.obtain();
        // The casts throw ClassCastException if the outline list or the key frame list is not
        // Serializable.
        outline.putSerializable("room_outline_data", (Serializable) room.getRoomOutline());
        outline.putSerializable("mark_data", (Serializable) room.getKeyFrames());
        binding.pbBjyVideoview.sendCustomEvent(-80029, outline);
    }
}
