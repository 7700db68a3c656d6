// Stand-in for the live UI base library's picture viewer: a dialog that shows one picture of a
// list at a time (the one tapped first); a tap on the picture shows the next one.
package com.baijiayun.livebase.widgets.dialog.preview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class PictureWatcherFragment extends DialogFragment {
    private List<String> urls;
    private int position;

    public static PictureWatcherFragment newInstance(List<String> urls, int position, boolean saveEnabled) {
        PictureWatcherFragment fragment = new PictureWatcherFragment();
        Bundle args = new Bundle();
        args.putStringArrayList("urls", new ArrayList<>(urls));
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    public String getUrl() {
        return urls.get(position);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        urls = requireArguments().getStringArrayList("urls");
        position = requireArguments().getInt("position");
        ImageView image = new ImageView(requireContext());
        image.setOnClickListener(v -> {
            position = (position + 1) % urls.size();
            Glide.with(image).load(getUrl()).into(image);
        });
        Glide.with(image).load(getUrl()).into(image);
        return image;
    }
}
