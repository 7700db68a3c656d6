/*
 * Wraps a layout that is already inflated and exposes its LinearLayout root through getRoot. bind
 * does the wrapping by casting the given view. A null view fails with a NullPointerException
 * naming rootView, and a root of any other type fails with a ClassCastException.
 */
package com.baijiayun.videoplayer.ui.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for the bjy_pb_layout_album_empty include: its root holds no view with an id.
 */
public final class BjyPbLayoutAlbumEmptyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private BjyPbLayoutAlbumEmptyBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyPbLayoutAlbumEmptyBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new BjyPbLayoutAlbumEmptyBinding((LinearLayout) rootView);
  }
}
