// Stand-in for the live UI base library's picture viewer of chat: the picture full size, tap to
// close, and a save button that hands the address to the callback.
package com.baijiayun.livebase.widgets.dialog.preview;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ChatPictureViewFragment extends DialogFragment {
    private static final String URLS = "urls";
    private ChatPicCallback callback;

    public interface ChatPicCallback {
        void save(String imgUrl);
    }

    public static class SimpleChatPicCallback implements ChatPicCallback {
        @Override
        public void save(String imgUrl) {
        }
    }

    public static ChatPictureViewFragment newInstance(ArrayList<String> urls) {
        ChatPictureViewFragment fragment = new ChatPictureViewFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(URLS, urls);
        fragment.setArguments(args);
        return fragment;
    }

    public void setCallback(ChatPicCallback callback) {
        this.callback = callback;
    }

    public String getUrl() {
        return requireArguments().getStringArrayList(URLS).get(0);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(requireContext());
        root.setBackgroundColor(Color.BLACK);
        ImageView picture = new ImageView(requireContext());
        picture.setOnClickListener(v -> dismissAllowingStateLoss());
        root.addView(picture, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        Glide.with(this).load(getUrl()).into(picture);
        TextView save = new TextView(requireContext());
        save.setText("保存");
        save.setTextColor(Color.WHITE);
        save.setPadding(40, 20, 40, 20);
        save.setOnClickListener(v -> {
            if (callback != null) {
                callback.save(getUrl());
            }
        });
        root.addView(save, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        return root;
    }
}
