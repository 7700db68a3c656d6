/*
 * Gives typed access to a LinearLayout root and five views below it: three TextViews, an ImageView
 * and a RecyclerView. Both inflate overloads end in bind, which casts the root and then searches
 * the five ids in turn, so a returned binding never has a null field.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baijiayun.liveuibase.R;

/**
 * Typed references to every view with an id in bjy_show_fragment_shop_sort. All of them are required:
 * bind throws if any is absent.
 */
public final class BjyShowFragmentShopSortBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView ivSortBack;

  @NonNull
  public final ImageView ivSortEmptyIcon;

  @NonNull
  public final TextView ivSortSave;

  @NonNull
  public final RecyclerView recyclerSortResult;

  @NonNull
  public final TextView tvSortEmptyDesc;

  private BjyShowFragmentShopSortBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container,
      @NonNull TextView ivSortBack,
      @NonNull ImageView ivSortEmptyIcon,
      @NonNull TextView ivSortSave,
      @NonNull RecyclerView recyclerSortResult,
      @NonNull TextView tvSortEmptyDesc) {
    this.rootView = rootView;
    this.container = container;
    this.ivSortBack = ivSortBack;
    this.ivSortEmptyIcon = ivSortEmptyIcon;
    this.ivSortSave = ivSortSave;
    this.recyclerSortResult = recyclerSortResult;
    this.tvSortEmptyDesc = tvSortEmptyDesc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyShowFragmentShopSortBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, inflation produces no layout parameters for the root, leaving them to
    // whoever adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyShowFragmentShopSortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only shapes layout parameters here. The root joins parent below only when
    // attachToParent is true, which then needs parent to be non-null.
    View root = inflater.inflate(R.layout.bjy_show_fragment_shop_sort, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyShowFragmentShopSortBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name
    int id;
    // Each step sets id before its search, so a break leaves id on the first absent view. If the
    // save text and the empty description were both missing, id would end as R.id.iv_sort_save,
    // since it is searched third.
    missingId: {
      // The root is used as container directly because findChildViewById only searches below the
      // root. The cast throws ClassCastException before any lookup if the root is not a
      // LinearLayout.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.iv_sort_back;
      TextView ivSortBack = ViewBindings.findChildViewById(rootView, id);
      if (ivSortBack == null) {
        break missingId;
      }

      id = R.id.iv_sort_empty_icon;
      ImageView ivSortEmptyIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivSortEmptyIcon == null) {
        break missingId;
      }

      id = R.id.iv_sort_save;
      TextView ivSortSave = ViewBindings.findChildViewById(rootView, id);
      if (ivSortSave == null) {
        break missingId;
      }

      id = R.id.recycler_sort_result;
      RecyclerView recyclerSortResult = ViewBindings.findChildViewById(rootView, id);
      if (recyclerSortResult == null) {
        break missingId;
      }

      id = R.id.tv_sort_empty_desc;
      TextView tvSortEmptyDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvSortEmptyDesc == null) {
        break missingId;
      }

      // All five lookups succeeded; container and rootView are the same object.
      return new BjyShowFragmentShopSortBinding((LinearLayout) rootView,
          container, ivSortBack, ivSortEmptyIcon, ivSortSave, recyclerSortResult, tvSortEmptyDesc);
    }
    // The int id is turned into its package:type/entry name, and the absence is raised as a
    // NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
