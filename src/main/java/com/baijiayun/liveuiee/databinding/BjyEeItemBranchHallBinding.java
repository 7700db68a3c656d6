/*
 * Gives typed access to the views of one branch-hall list item. inflate builds the layout and,
 * when asked, adds it to a parent, then hands the root to bind. bind looks up each required child
 * by id and either returns a binding holding all three or throws, naming the first one it could
 * not find.
 */
package com.baijiayun.liveuiee.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baijiayun.liveuiee.R;

/**
 * Typed references to every view with an id in bjy_ee_item_branch_hall. All of them are required:
 * bind throws if any is absent.
 */
public final class BjyEeItemBranchHallBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView bgIv;

  @NonNull
  public final TextView mainBranchTv;

  @NonNull
  public final TextView titleTv;

  private BjyEeItemBranchHallBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView bgIv,
      @NonNull TextView mainBranchTv,
      @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.bgIv = bgIv;
    this.mainBranchTv = mainBranchTv;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyEeItemBranchHallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyEeItemBranchHallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated with attach set to false, so the parent only lends its layout
    // params. Attaching is done by the explicit addView below, and only when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.bjy_ee_item_branch_hall, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyEeItemBranchHallBinding bind(@NonNull View rootView) {
    // id always holds the last id tried, so after a break it names the view that was not found.
    // With bg_iv present and main_branch_tv absent, the message ends in the resource name of
    // main_branch_tv, in the package:id/main_branch_tv form that getResourceName returns. The root
    // must be a FrameLayout, or the cast at the end throws.
    int id;
    missingId: {
      id = R.id.bg_iv;
      ImageView bgIv = ViewBindings.findChildViewById(rootView, id);
      if (bgIv == null) {
        break missingId;
      }

      id = R.id.main_branch_tv;
      TextView mainBranchTv = ViewBindings.findChildViewById(rootView, id);
      if (mainBranchTv == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      return new BjyEeItemBranchHallBinding((FrameLayout) rootView, bgIv, mainBranchTv, titleTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
