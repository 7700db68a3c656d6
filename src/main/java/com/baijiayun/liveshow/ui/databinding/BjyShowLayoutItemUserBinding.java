package com.baijiayun.liveshow.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.viewbinding.ViewBindings;

import com.baijiayun.livebase.models.imodels.IUserModel;
import com.baijiayun.liveshow.ui.R;
import com.bumptech.glide.Glide;
import de.hdodenhof.circleimageview.CircleImageView;

/**
 * The data binding of bjy_show_layout_item_user, a row of the online users: setUser does what the
 * layout's expressions do (the user's name and avatar).
 */
public class BjyShowLayoutItemUserBinding extends ViewDataBinding {
  @NonNull
  public final ImageView endTypeIv;

  @NonNull
  public final TextView speakStateTv;

  @NonNull
  public final CircleImageView userAvatarIv;

  @NonNull
  public final TextView userNameTv;

  @NonNull
  public final TextView userRoleTv;

  /**
   * Private: instances come only from inflate or bind, which have already checked every view for
   * null.
   */
  private BjyShowLayoutItemUserBinding(@NonNull LinearLayout rootView, @NonNull ImageView endTypeIv, @NonNull TextView speakStateTv, @NonNull CircleImageView userAvatarIv, @NonNull TextView userNameTv, @NonNull TextView userRoleTv) {
    super(rootView);
    this.endTypeIv = endTypeIv;
    this.speakStateTv = speakStateTv;
    this.userAvatarIv = userAvatarIv;
    this.userNameTv = userNameTv;
    this.userRoleTv = userRoleTv;
  }

  @NonNull
  public static BjyShowLayoutItemUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyShowLayoutItemUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bjy_show_layout_item_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyShowLayoutItemUserBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name
    int id;
    missingId: {
      id = R.id.end_type_iv;
      ImageView endTypeIv = ViewBindings.findChildViewById(rootView, id);
      if (endTypeIv == null) {
        break missingId;
      }

      id = R.id.speak_state_tv;
      TextView speakStateTv = ViewBindings.findChildViewById(rootView, id);
      if (speakStateTv == null) {
        break missingId;
      }

      id = R.id.user_avatar_iv;
      CircleImageView userAvatarIv = ViewBindings.findChildViewById(rootView, id);
      if (userAvatarIv == null) {
        break missingId;
      }

      id = R.id.user_name_tv;
      TextView userNameTv = ViewBindings.findChildViewById(rootView, id);
      if (userNameTv == null) {
        break missingId;
      }

      id = R.id.user_role_tv;
      TextView userRoleTv = ViewBindings.findChildViewById(rootView, id);
      if (userRoleTv == null) {
        break missingId;
      }

      return new BjyShowLayoutItemUserBinding((LinearLayout) rootView, endTypeIv, speakStateTv, userAvatarIv, userNameTv, userRoleTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Nullable
  private IUserModel user;

  @Nullable
  public IUserModel getUser() {
    return user;
  }

  public void setUser(@Nullable IUserModel user) {
    this.user = user;
    userNameTv.setText(user == null ? null : user.getName());
    Glide.with(userAvatarIv).load(user == null ? null : user.getAvatar()).into(userAvatarIv);
  }
}
