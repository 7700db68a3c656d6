/*
 * Binds the twenty id'd views of bjy_ee_fragment_tools under a ConstraintLayout root. Both inflate
 * overloads create the tree and pass it to bind. bind resolves the ids in a fixed order and throws
 * a NullPointerException naming the first absent one; otherwise it builds the binding through the
 * private constructor. Each typed lookup also fixes the view's class: most are TextView or
 * CheckedTextView, and two are only required to be a View.
 */
package com.baijiayun.liveuiee.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baijiayun.liveuibase.widgets.common.ProgressCircleView;
import com.baijiayun.liveuiee.R;

/**
 * Typed references to every view with an id in bjy_ee_fragment_tools. All of them are required:
 * bind throws if any is absent.
 */
public final class BjyEeFragmentToolsBinding implements ViewBinding {
  /**
   * The view given to bind, cast to ConstraintLayout; getRoot returns this same object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btStartClass;

  @NonNull
  public final TextView downSeatIv;

  /**
   * Typed as the androidx RecyclerView; bind only finds it, and nothing here sets an adapter or
   * layout manager.
   */
  @NonNull
  public final RecyclerView floatingRecycler;

  @NonNull
  public final TextView floatingTv;

  @NonNull
  public final TextView fullScreenIv;

  @NonNull
  public final TextView ivHandsUpImg;

  @NonNull
  public final LinearLayout leftContainer;

  @NonNull
  public final TextView menuExpandIv;

  @NonNull
  public final TextView menuQaIv;

  @NonNull
  public final TextView menuToolboxIv;

  /**
   * Typed as plain View, so any view class under qa_tip passes bind and the field offers only View
   * methods; toolbox_tip below is the same.
   */
  @NonNull
  public final View qaTip;

  /**
   * right_container is also a LinearLayout in the ppt binding; the two bindings are separate
   * objects, and each searches only its own tree.
   */
  @NonNull
  public final LinearLayout rightContainer;

  @NonNull
  public final FrameLayout rlSpeakWrapper;

  @NonNull
  public final TextView screenShotIv;

  @NonNull
  public final View toolboxTip;

  /**
   * tvAudio, tvSpeakApply and tvVideo need a CheckedTextView or subclass under their ids, unlike
   * the other tv_ views here, which only need a TextView.
   */
  @NonNull
  public final CheckedTextView tvAudio;

  /**
   * Typed with ProgressCircleView from the shared liveuibase module, so tv_count_down must be that
   * class in the layout.
   */
  @NonNull
  public final ProgressCircleView tvCountDown;

  @NonNull
  public final TextView tvHandsUpCount;

  @NonNull
  public final CheckedTextView tvSpeakApply;

  @NonNull
  public final CheckedTextView tvVideo;

  /**
   * Private; every argument was null-checked by bind before this is called, and it only stores
   * them.
   */
  private BjyEeFragmentToolsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btStartClass,
      @NonNull TextView downSeatIv,
      @NonNull RecyclerView floatingRecycler,
      @NonNull TextView floatingTv,
      @NonNull TextView fullScreenIv,
      @NonNull TextView ivHandsUpImg,
      @NonNull LinearLayout leftContainer,
      @NonNull TextView menuExpandIv,
      @NonNull TextView menuQaIv,
      @NonNull TextView menuToolboxIv,
      @NonNull View qaTip,
      @NonNull LinearLayout rightContainer,
      @NonNull FrameLayout rlSpeakWrapper,
      @NonNull TextView screenShotIv,
      @NonNull View toolboxTip,
      @NonNull CheckedTextView tvAudio,
      @NonNull ProgressCircleView tvCountDown,
      @NonNull TextView tvHandsUpCount,
      @NonNull CheckedTextView tvSpeakApply,
      @NonNull CheckedTextView tvVideo) {
    this.rootView = rootView;
    this.btStartClass = btStartClass;
    this.downSeatIv = downSeatIv;
    this.floatingRecycler = floatingRecycler;
    this.floatingTv = floatingTv;
    this.fullScreenIv = fullScreenIv;
    this.ivHandsUpImg = ivHandsUpImg;
    this.leftContainer = leftContainer;
    this.menuExpandIv = menuExpandIv;
    this.menuQaIv = menuQaIv;
    this.menuToolboxIv = menuToolboxIv;
    this.qaTip = qaTip;
    this.rightContainer = rightContainer;
    this.rlSpeakWrapper = rlSpeakWrapper;
    this.screenShotIv = screenShotIv;
    this.toolboxTip = toolboxTip;
    this.tvAudio = tvAudio;
    this.tvCountDown = tvCountDown;
    this.tvHandsUpCount = tvHandsUpCount;
    this.tvSpeakApply = tvSpeakApply;
    this.tvVideo = tvVideo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the returned root is detached and its layout_* attributes are not
   * resolved against any container.
   */
  @NonNull
  public static BjyEeFragmentToolsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyEeFragmentToolsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; addView is called afterwards when asked, and it
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.bjy_ee_fragment_tools, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyEeFragmentToolsBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup so the throw after the labeled block can name the one
    // that failed.
    int id;
    missingId: {
      // Lookups stop at the first miss, so if bt_start_class is absent it is the id reported, even
      // if later ids are absent too.
      id = R.id.bt_start_class;
      TextView btStartClass = ViewBindings.findChildViewById(rootView, id);
      if (btStartClass == null) {
        break missingId;
      }

      id = R.id.down_seat_iv;
      TextView downSeatIv = ViewBindings.findChildViewById(rootView, id);
      if (downSeatIv == null) {
        break missingId;
      }

      id = R.id.floating_recycler;
      RecyclerView floatingRecycler = ViewBindings.findChildViewById(rootView, id);
      if (floatingRecycler == null) {
        break missingId;
      }

      id = R.id.floating_tv;
      TextView floatingTv = ViewBindings.findChildViewById(rootView, id);
      if (floatingTv == null) {
        break missingId;
      }

      id = R.id.full_screen_iv;
      TextView fullScreenIv = ViewBindings.findChildViewById(rootView, id);
      if (fullScreenIv == null) {
        break missingId;
      }

      id = R.id.iv_hands_up_img;
      TextView ivHandsUpImg = ViewBindings.findChildViewById(rootView, id);
      if (ivHandsUpImg == null) {
        break missingId;
      }

      id = R.id.left_container;
      LinearLayout leftContainer = ViewBindings.findChildViewById(rootView, id);
      if (leftContainer == null) {
        break missingId;
      }

      id = R.id.menu_expand_iv;
      TextView menuExpandIv = ViewBindings.findChildViewById(rootView, id);
      if (menuExpandIv == null) {
        break missingId;
      }

      id = R.id.menu_qa_iv;
      TextView menuQaIv = ViewBindings.findChildViewById(rootView, id);
      if (menuQaIv == null) {
        break missingId;
      }

      id = R.id.menu_toolbox_iv;
      TextView menuToolboxIv = ViewBindings.findChildViewById(rootView, id);
      if (menuToolboxIv == null) {
        break missingId;
      }

      // Any view with id qa_tip satisfies this lookup, since the only class requirement is View.
      id = R.id.qa_tip;
      View qaTip = ViewBindings.findChildViewById(rootView, id);
      if (qaTip == null) {
        break missingId;
      }

      id = R.id.right_container;
      LinearLayout rightContainer = ViewBindings.findChildViewById(rootView, id);
      if (rightContainer == null) {
        break missingId;
      }

      id = R.id.rl_speak_wrapper;
      FrameLayout rlSpeakWrapper = ViewBindings.findChildViewById(rootView, id);
      if (rlSpeakWrapper == null) {
        break missingId;
      }

      id = R.id.screen_shot_iv;
      TextView screenShotIv = ViewBindings.findChildViewById(rootView, id);
      if (screenShotIv == null) {
        break missingId;
      }

      id = R.id.toolbox_tip;
      View toolboxTip = ViewBindings.findChildViewById(rootView, id);
      if (toolboxTip == null) {
        break missingId;
      }

      id = R.id.tv_audio;
      CheckedTextView tvAudio = ViewBindings.findChildViewById(rootView, id);
      if (tvAudio == null) {
        break missingId;
      }

      id = R.id.tv_count_down;
      ProgressCircleView tvCountDown = ViewBindings.findChildViewById(rootView, id);
      if (tvCountDown == null) {
        break missingId;
      }

      id = R.id.tv_hands_up_count;
      TextView tvHandsUpCount = ViewBindings.findChildViewById(rootView, id);
      if (tvHandsUpCount == null) {
        break missingId;
      }

      id = R.id.tv_speak_apply;
      CheckedTextView tvSpeakApply = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeakApply == null) {
        break missingId;
      }

      // Last lookup; passing it means all twenty views are non-null for the constructor.
      id = R.id.tv_video;
      CheckedTextView tvVideo = ViewBindings.findChildViewById(rootView, id);
      if (tvVideo == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's root is not a ConstraintLayout,
      // even with every id found.
      return new BjyEeFragmentToolsBinding((ConstraintLayout) rootView, btStartClass, downSeatIv, floatingRecycler, floatingTv, fullScreenIv, ivHandsUpImg, leftContainer, menuExpandIv, menuQaIv, menuToolboxIv, qaTip, rightContainer, rlSpeakWrapper, screenShotIv, toolboxTip, tvAudio, tvCountDown, tvHandsUpCount, tvSpeakApply, tvVideo);
    }
    // For example, if tv_count_down is the first absent id, the message reads "Missing required
    // view with ID: " followed by the package, then :id/tv_count_down.
    String missingId = rootView.getResources().getResourceName(id);
    // Because this throws rather than returning null, callers get either a binding with every
    // field set or no binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
