/*
 * Binds the five id'd views of bjy_ee_fragment_branch_hall, whose root is a LinearLayout. inflate
 * builds the tree, bind looks the ids up in a fixed order and throws on the first absent one, and
 * the private constructor only stores what bind found.
 */
package com.baijiayun.liveuiee.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baijiayun.liveuiee.R;

/**
 * Typed references to every view with an id in bjy_ee_fragment_branch_hall. All of them are required:
 * bind throws if any is absent.
 */
public final class BjyEeFragmentBranchHallBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView expandTv;

  @NonNull
  public final LinearLayout itemContainer;

  @NonNull
  public final RadioGroup radioGroup;

  /**
   * scrollView and tabScrollView share the HorizontalScrollView type and differ only by id, so
   * swapping scroll_view and tab_scroll_view in the layout would still pass bind.
   */
  @NonNull
  public final HorizontalScrollView scrollView;

  @NonNull
  public final HorizontalScrollView tabScrollView;

  private BjyEeFragmentBranchHallBinding(@NonNull LinearLayout rootView,
      @NonNull TextView expandTv,
      @NonNull LinearLayout itemContainer,
      @NonNull RadioGroup radioGroup,
      @NonNull HorizontalScrollView scrollView,
      @NonNull HorizontalScrollView tabScrollView) {
    this.rootView = rootView;
    this.expandTv = expandTv;
    this.itemContainer = itemContainer;
    this.radioGroup = radioGroup;
    this.scrollView = scrollView;
    this.tabScrollView = tabScrollView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyEeFragmentBranchHallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyEeFragmentBranchHallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; the manual addView follows, and it throws
    // NullPointerException if attachToParent is true while parent is null.
    View root = inflater.inflate(R.layout.bjy_ee_fragment_branch_hall, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyEeFragmentBranchHallBinding bind(@NonNull View rootView) {
    int id;
    // Any break here skips the constructor and reaches the throw, with id still holding the id
    // that failed.
    missingId: {
      id = R.id.expand_tv;
      TextView expandTv = ViewBindings.findChildViewById(rootView, id);
      if (expandTv == null) {
        break missingId;
      }

      id = R.id.item_container;
      LinearLayout itemContainer = ViewBindings.findChildViewById(rootView, id);
      if (itemContainer == null) {
        break missingId;
      }

      id = R.id.radio_group;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      HorizontalScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tab_scroll_view;
      HorizontalScrollView tabScrollView = ViewBindings.findChildViewById(rootView, id);
      if (tabScrollView == null) {
        break missingId;
      }

      // Only reached with all five views found; the cast fails with ClassCastException if the root
      // is not a LinearLayout.
      return new BjyEeFragmentBranchHallBinding((LinearLayout) rootView, expandTv, itemContainer, radioGroup, scrollView, tabScrollView);
    }
    // For example, with expand_tv and item_container present but radio_group absent, id holds
    // radio_group's id and the message ends in :id/radio_group. The later ids are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
