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

import com.baijiayun.liveshow.ui.R;

/**
 * Typed references to every view with an id in bjy_show_card_picture_preview_dialog, a picture card.
 */
public final class BjyShowCardPicturePreviewDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cardActionTv;

  @NonNull
  public final TextView cardCloseIv;

  @NonNull
  public final TextView cardDescribeTv;

  @NonNull
  public final TextView cardNameTv;

  @NonNull
  public final ImageView cardPreviewIv;

  /**
   * Private: instances come only from inflate or bind, which have already checked every view for
   * null.
   */
  private BjyShowCardPicturePreviewDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView cardActionTv, @NonNull TextView cardCloseIv, @NonNull TextView cardDescribeTv, @NonNull TextView cardNameTv, @NonNull ImageView cardPreviewIv) {
    this.rootView = rootView;
    this.cardActionTv = cardActionTv;
    this.cardCloseIv = cardCloseIv;
    this.cardDescribeTv = cardDescribeTv;
    this.cardNameTv = cardNameTv;
    this.cardPreviewIv = cardPreviewIv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyShowCardPicturePreviewDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyShowCardPicturePreviewDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bjy_show_card_picture_preview_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyShowCardPicturePreviewDialogBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name
    int id;
    missingId: {
      id = R.id.card_action_tv;
      TextView cardActionTv = ViewBindings.findChildViewById(rootView, id);
      if (cardActionTv == null) {
        break missingId;
      }

      id = R.id.card_close_iv;
      TextView cardCloseIv = ViewBindings.findChildViewById(rootView, id);
      if (cardCloseIv == null) {
        break missingId;
      }

      id = R.id.card_describe_tv;
      TextView cardDescribeTv = ViewBindings.findChildViewById(rootView, id);
      if (cardDescribeTv == null) {
        break missingId;
      }

      id = R.id.card_name_tv;
      TextView cardNameTv = ViewBindings.findChildViewById(rootView, id);
      if (cardNameTv == null) {
        break missingId;
      }

      id = R.id.card_preview_iv;
      ImageView cardPreviewIv = ViewBindings.findChildViewById(rootView, id);
      if (cardPreviewIv == null) {
        break missingId;
      }

      return new BjyShowCardPicturePreviewDialogBinding((LinearLayout) rootView, cardActionTv, cardCloseIv, cardDescribeTv, cardNameTv, cardPreviewIv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
