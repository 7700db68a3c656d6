/*
 * Gives typed access to a LinearLayout root and seven views below it: an EditText, four TextViews,
 * an ImageView and a RecyclerView. Both inflate overloads end in bind, which casts the root first
 * and then searches the seven ids in turn. It returns a binding only when all are found.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
 * Typed references to every view with an id in bjy_show_fragment_shop_search. All of them are required:
 * bind throws if any is absent.
 */
public final class BjyShowFragmentShopSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final EditText etSearchContent;

  @NonNull
  public final TextView ivSearchBack;

  @NonNull
  public final ImageView ivSearchEmptyIcon;

  @NonNull
  public final TextView ivStartSearch;

  @NonNull
  public final RecyclerView recyclerSearchResult;

  @NonNull
  public final TextView tvSearchEmptyDesc;

  @NonNull
  public final TextView tvSearchResultCount;

  private BjyShowFragmentShopSearchBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container,
      @NonNull EditText etSearchContent,
      @NonNull TextView ivSearchBack,
      @NonNull ImageView ivSearchEmptyIcon,
      @NonNull TextView ivStartSearch,
      @NonNull RecyclerView recyclerSearchResult,
      @NonNull TextView tvSearchEmptyDesc,
      @NonNull TextView tvSearchResultCount) {
    this.rootView = rootView;
    this.container = container;
    this.etSearchContent = etSearchContent;
    this.ivSearchBack = ivSearchBack;
    this.ivSearchEmptyIcon = ivSearchEmptyIcon;
    this.ivStartSearch = ivStartSearch;
    this.recyclerSearchResult = recyclerSearchResult;
    this.tvSearchEmptyDesc = tvSearchEmptyDesc;
    this.tvSearchResultCount = tvSearchResultCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyShowFragmentShopSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout parameters from inflation; the caller that adds
    // it supplies them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyShowFragmentShopSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is given only to shape the root's layout parameters. Attaching happens by hand below
    // and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.bjy_show_fragment_shop_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyShowFragmentShopSearchBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name
    int id;
    // Each lookup records its id before searching, so breaking out leaves id on the first view not
    // found. With the result count text missing, the six earlier lookups succeed and id ends as
    // R.id.tv_search_result_count.
    missingId: {
      // container is the root itself, not a child looked up by id, because findChildViewById never
      // matches the root. This cast runs before any lookup and throws ClassCastException if the
      // root is not a LinearLayout.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.et_search_content;
      // The search covers only views below the root and returns null rather than throwing when the
      // id is absent. A view with the id but another class fails the implicit cast instead.
      EditText etSearchContent = ViewBindings.findChildViewById(rootView, id);
      if (etSearchContent == null) {
        break missingId;
      }

      id = R.id.iv_search_back;
      TextView ivSearchBack = ViewBindings.findChildViewById(rootView, id);
      if (ivSearchBack == null) {
        break missingId;
      }

      id = R.id.iv_search_empty_icon;
      ImageView ivSearchEmptyIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivSearchEmptyIcon == null) {
        break missingId;
      }

      id = R.id.iv_start_search;
      TextView ivStartSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivStartSearch == null) {
        break missingId;
      }

      id = R.id.recycler_search_result;
      RecyclerView recyclerSearchResult = ViewBindings.findChildViewById(rootView, id);
      if (recyclerSearchResult == null) {
        break missingId;
      }

      id = R.id.tv_search_empty_desc;
      TextView tvSearchEmptyDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchEmptyDesc == null) {
        break missingId;
      }

      id = R.id.tv_search_result_count;
      TextView tvSearchResultCount = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchResultCount == null) {
        break missingId;
      }

      // The root was already cast successfully above, so this cast cannot fail, and container and
      // rootView refer to the same view.
      return new BjyShowFragmentShopSearchBinding((LinearLayout) rootView,
          container, etSearchContent, ivSearchBack, ivSearchEmptyIcon, ivStartSearch, recyclerSearchResult, tvSearchEmptyDesc, tvSearchResultCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
