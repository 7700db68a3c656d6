package com.baijiayun.liveshow.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baijiayun.livebase.widgets.view.webview.BJWebViewImpl;
import com.baijiayun.liveshow.ui.R;

/**
 * Typed references to every view with an id in bjy_show_card_webview_preview_dialog, a card's web page.
 */
public final class BjyShowCardWebviewPreviewDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cardCloseIv;

  @NonNull
  public final TextView cardNameTv;

  @NonNull
  public final BJWebViewImpl cardPreviewWebview;

  @NonNull
  public final ImageView cardScaleIv;

  /**
   * Private: instances come only from inflate or bind, which have already checked every view for
   * null.
   */
  private BjyShowCardWebviewPreviewDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView cardCloseIv, @NonNull TextView cardNameTv, @NonNull BJWebViewImpl cardPreviewWebview, @NonNull ImageView cardScaleIv) {
    this.rootView = rootView;
    this.cardCloseIv = cardCloseIv;
    this.cardNameTv = cardNameTv;
    this.cardPreviewWebview = cardPreviewWebview;
    this.cardScaleIv = cardScaleIv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyShowCardWebviewPreviewDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyShowCardWebviewPreviewDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bjy_show_card_webview_preview_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyShowCardWebviewPreviewDialogBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name
    int id;
    missingId: {
      id = R.id.card_close_iv;
      TextView cardCloseIv = ViewBindings.findChildViewById(rootView, id);
      if (cardCloseIv == null) {
        break missingId;
      }

      id = R.id.card_name_tv;
      TextView cardNameTv = ViewBindings.findChildViewById(rootView, id);
      if (cardNameTv == null) {
        break missingId;
      }

      id = R.id.card_preview_webview;
      BJWebViewImpl cardPreviewWebview = ViewBindings.findChildViewById(rootView, id);
      if (cardPreviewWebview == null) {
        break missingId;
      }

      id = R.id.card_scale_iv;
      ImageView cardScaleIv = ViewBindings.findChildViewById(rootView, id);
      if (cardScaleIv == null) {
        break missingId;
      }

      return new BjyShowCardWebviewPreviewDialogBinding((LinearLayout) rootView, cardCloseIv, cardNameTv, cardPreviewWebview, cardScaleIv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
