// Stand-in for the live UI base library's inline picture loader: a drawable of the text's size
// that shows the picture of the address once it is loaded (animated for a GIF), and redraws the
// text view then.
package com.baijiayun.livebase.utils;

import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class URLImageParser {
    private final TextView textView;
    private final int size;
    private CustomTarget<Drawable> target;

    public URLImageParser(TextView textView, float textSize) {
        this.textView = textView;
        this.size = (int) textSize;
    }

    /** The drawable for the picture of the address; a GlideGifDrawable for a GIF. */
    public Drawable getDrawable(String url) {
        URLDrawable drawable = url != null && url.endsWith(".gif") ? new GlideGifDrawable() : new URLDrawable();
        drawable.setBounds(0, 0, size, size);
        target = new CustomTarget<Drawable>(size, size) {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                resource.setBounds(0, 0, size, size);
                resource.setCallback(textView);
                drawable.picture = resource;
                if (resource instanceof Animatable) {
                    ((Animatable) resource).start();
                }
                textView.invalidate();
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                drawable.picture = null;
            }
        };
        Glide.with(textView.getContext().getApplicationContext()).load(url).into(target);
        return drawable;
    }

    public void onDestroy() {
        if (target != null) {
            Glide.with(textView.getContext().getApplicationContext()).clear(target);
        }
    }

    public static class URLDrawable extends BitmapDrawable {
        Drawable picture;

        @Override
        public void draw(@NonNull Canvas canvas) {
            if (picture != null) {
                picture.draw(canvas);
            }
        }
    }

    /** The drawable of a GIF expression, which animates until onDestroy. */
    public static class GlideGifDrawable extends URLDrawable {
        public void onDestroy() {
            if (picture instanceof Animatable) {
                ((Animatable) picture).stop();
            }
            picture = null;
        }
    }
}
