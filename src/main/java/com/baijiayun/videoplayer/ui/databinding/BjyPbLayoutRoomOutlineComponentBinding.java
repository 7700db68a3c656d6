/*
 * Finds the five views of the outline panel under a given root and keeps them as final fields,
 * with the root cast to FrameLayout. bind looks the ids up in a fixed order and stops at the first
 * one it cannot find. Only when all five are found does it build the binding. When one is missing,
 * the NullPointerException carries that id's resource name.
 */
package com.baijiayun.videoplayer.ui.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.baijiayun.videoplayer.ui.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Binding for bjy_pb_layout_room_outline_component: the outline panel with its close button, tab
 * strip, divider and pages.
 */
public final class BjyPbLayoutRoomOutlineComponentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RelativeLayout bjplayerRlRoomOutlineContainer;

  @NonNull
  public final ImageView closeIv;

  @NonNull
  public final TabLayout tabLayout;

  /**
   * Typed as a plain View, so the divider can be any view type in the layout.
   */
  @NonNull
  public final View viewDiv;

  @NonNull
  public final ViewPager viewPager;

  private BjyPbLayoutRoomOutlineComponentBinding(@NonNull FrameLayout rootView,
      @NonNull RelativeLayout bjplayerRlRoomOutlineContainer, @NonNull ImageView closeIv,
      @NonNull TabLayout tabLayout, @NonNull View viewDiv, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.bjplayerRlRoomOutlineContainer = bjplayerRlRoomOutlineContainer;
    this.closeIv = closeIv;
    this.tabLayout = tabLayout;
    this.viewDiv = viewDiv;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyPbLayoutRoomOutlineComponentBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name
    int id;
    // Each break leaves this labelled block and skips the return. id still holds the lookup that
    // failed, so the lines after the block can report it.
    missingId: {
      id = R.id.bjplayer_rl_room_outline_container;
      // findChildViewById searches the views under rootView and returns null when the id is
      // absent. The null check turns that case into the break.
      RelativeLayout bjplayerRlRoomOutlineContainer = ViewBindings.findChildViewById(rootView, id);
      if (bjplayerRlRoomOutlineContainer == null) {
        break missingId;
      }

      id = R.id.close_iv;
      ImageView closeIv = ViewBindings.findChildViewById(rootView, id);
      if (closeIv == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.view_div;
      View viewDiv = ViewBindings.findChildViewById(rootView, id);
      if (viewDiv == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed. A root that is not a FrameLayout passes every
      // lookup and then fails on this cast with a ClassCastException.
      return new BjyPbLayoutRoomOutlineComponentBinding((FrameLayout) rootView,
          bjplayerRlRoomOutlineContainer, closeIv, tabLayout, viewDiv, viewPager);
    }
    // getResourceName returns the full "package:type/entry" name. A missing close_iv is therefore
    // reported ending in "id/close_iv" rather than as a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
