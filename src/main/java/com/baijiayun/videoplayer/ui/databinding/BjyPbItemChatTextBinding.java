/*
 * Binds the chat text row layout: a LinearLayout root holding a name TextView and a message
 * TextView. inflate creates the layout detached, optionally adds it to the parent, and passes the
 * root to bind, which returns the filled binding or throws a NullPointerException naming the first
 * missing child id.
 */
package com.baijiayun.videoplayer.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baijiayun.videoplayer.ui.R;

public final class BjyPbItemChatTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout pbItemChatContainer;

  @NonNull
  public final TextView pbItemChatName;

  @NonNull
  public final TextView pbItemChatText;

  private BjyPbItemChatTextBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout pbItemChatContainer, @NonNull TextView pbItemChatName,
      @NonNull TextView pbItemChatText) {
    this.rootView = rootView;
    this.pbItemChatContainer = pbItemChatContainer;
    this.pbItemChatName = pbItemChatName;
    this.pbItemChatText = pbItemChatText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyPbItemChatTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyPbItemChatTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that root is the row's own LinearLayout; a parent is needed only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.bjy_pb_item_chat_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyPbItemChatTextBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name
    int id;
    missingId: {
      // The container is the root view itself, so it needs no lookup and cannot be missing.
      LinearLayout pbItemChatContainer = (LinearLayout) rootView;

      // Each missing child breaks out of the labeled block to the throw below.
      id = R.id.pb_item_chat_name;
      TextView pbItemChatName = ViewBindings.findChildViewById(rootView, id);
      if (pbItemChatName == null) {
        break missingId;
      }

      id = R.id.pb_item_chat_text;
      TextView pbItemChatText = ViewBindings.findChildViewById(rootView, id);
      if (pbItemChatText == null) {
        break missingId;
      }

      return new BjyPbItemChatTextBinding((LinearLayout) rootView, pbItemChatContainer,
          pbItemChatName, pbItemChatText);
    }
    // The thrown message names the first id whose lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
