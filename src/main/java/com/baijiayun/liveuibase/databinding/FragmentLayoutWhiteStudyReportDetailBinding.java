/*
 * Gives typed access to a LinearLayout root holding an X5WebView and two TextViews. Both inflate
 * overloads end in bind. bind searches the three ids in order and either returns a binding with
 * every field set or throws naming the first absent id.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.widgets.webview.X5WebView;

/**
 * Typed references to every view with an id in fragment_layout_white_study_report_detail. All of them are required:
 * bind throws if any is absent.
 */
public final class FragmentLayoutWhiteStudyReportDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final X5WebView detailWebView;

  @NonNull
  public final TextView toolbarBackIv;

  @NonNull
  public final TextView toolbarTitleTv;

  private FragmentLayoutWhiteStudyReportDetailBinding(@NonNull LinearLayout rootView,
      @NonNull X5WebView detailWebView,
      @NonNull TextView toolbarBackIv,
      @NonNull TextView toolbarTitleTv) {
    this.rootView = rootView;
    this.detailWebView = detailWebView;
    this.toolbarBackIv = toolbarBackIv;
    this.toolbarTitleTv = toolbarTitleTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLayoutWhiteStudyReportDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLayoutWhiteStudyReportDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only shapes the root's layout parameters. The root is added to it below only on
    // request, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_layout_white_study_report_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLayoutWhiteStudyReportDetailBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name
    int id;
    // id is set before each search, so a break leaves it on the first missing view. With the web
    // view absent, id stays R.id.detail_web_view and neither toolbar text is looked up.
    missingId: {
      id = R.id.detail_web_view;
      // The generic result is cast to X5WebView on assignment, so a view with this id but another
      // class throws ClassCastException instead of breaking out.
      X5WebView detailWebView = ViewBindings.findChildViewById(rootView, id);
      if (detailWebView == null) {
        break missingId;
      }

      id = R.id.toolbar_back_iv;
      TextView toolbarBackIv = ViewBindings.findChildViewById(rootView, id);
      if (toolbarBackIv == null) {
        break missingId;
      }

      id = R.id.toolbar_title_tv;
      TextView toolbarTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitleTv == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new FragmentLayoutWhiteStudyReportDetailBinding((LinearLayout) rootView, detailWebView, toolbarBackIv, toolbarTitleTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
