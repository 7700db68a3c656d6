/*
 * Binds the nineteen id'd views of bjy_ee_fragment_ppt under a ConstraintLayout root. inflate
 * builds the tree and hands it to bind. bind resolves the ids in a fixed order and leaves a
 * labeled block at the first absent one to throw with that id's resource name; otherwise it passes
 * every view to the private constructor. bind checks each view's class only through the typed
 * assignment, so a view of the wrong class fails with ClassCastException rather than the
 * missing-id message.
 */
package com.baijiayun.liveuiee.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baijiayun.liveuibase.widgets.common.ProgressCircleView;
import com.baijiayun.liveuiee.R;

/**
 * Typed references to every view with an id in bjy_ee_fragment_ppt. All of them are required:
 * bind throws if any is absent.
 */
public final class BjyEeFragmentPptBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to ConstraintLayout and returned by getRoot; it is the only
   * private field.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Bound as a plain TextView, unlike the ci_ views that follow; a CheckedTextView under
   * ci_clear_all would still pass, since it is a subclass of TextView.
   */
  @NonNull
  public final TextView ciClearAll;

  /**
   * Each CheckedTextView field needs that class or a subclass under its id; a plain TextView there
   * would fail the assignment in bind.
   */
  @NonNull
  public final CheckedTextView ciGraph;

  /**
   * ci_graph_container is a separate id from ci_graph. bind checks that both exist but not that
   * one contains the other, and the same holds for the mark, pen and word pairs.
   */
  @NonNull
  public final FrameLayout ciGraphContainer;

  @NonNull
  public final CheckedTextView ciLaser;

  @NonNull
  public final CheckedTextView ciMark;

  @NonNull
  public final FrameLayout ciMarkContainer;

  @NonNull
  public final CheckedTextView ciPen;

  @NonNull
  public final CheckedTextView ciPenClear;

  @NonNull
  public final FrameLayout ciPenContainer;

  @NonNull
  public final CheckedTextView ciSelect;

  @NonNull
  public final CheckedTextView ciWord;

  @NonNull
  public final FrameLayout ciWordContainer;

  /**
   * Looked up by the id ivPPTAuth and, like the ci_ toggles, required to be a CheckedTextView.
   */
  @NonNull
  public final CheckedTextView ivPPTAuth;

  /**
   * The three LinearLayout fields here are checked only for existence and class, not for
   * orientation or children.
   */
  @NonNull
  public final LinearLayout llPenMenu;

  @NonNull
  public final LinearLayout menuContainer;

  @NonNull
  public final FrameLayout pptContainer;

  @NonNull
  public final LinearLayout rightContainer;

  @NonNull
  public final ImageView writingboardBleIcon;

  /**
   * Typed with ProgressCircleView from the shared liveuibase module; the layout must use that
   * class under writingboard_ble_progress.
   */
  @NonNull
  public final ProgressCircleView writingboardBleProgress;

  /**
   * Private: callers obtain instances only through bind, which has already null-checked every
   * argument.
   */
  private BjyEeFragmentPptBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView ciClearAll,
      @NonNull CheckedTextView ciGraph,
      @NonNull FrameLayout ciGraphContainer,
      @NonNull CheckedTextView ciLaser,
      @NonNull CheckedTextView ciMark,
      @NonNull FrameLayout ciMarkContainer,
      @NonNull CheckedTextView ciPen,
      @NonNull CheckedTextView ciPenClear,
      @NonNull FrameLayout ciPenContainer,
      @NonNull CheckedTextView ciSelect,
      @NonNull CheckedTextView ciWord,
      @NonNull FrameLayout ciWordContainer,
      @NonNull CheckedTextView ivPPTAuth,
      @NonNull LinearLayout llPenMenu,
      @NonNull LinearLayout menuContainer,
      @NonNull FrameLayout pptContainer,
      @NonNull LinearLayout rightContainer,
      @NonNull ImageView writingboardBleIcon,
      @NonNull ProgressCircleView writingboardBleProgress) {
    this.rootView = rootView;
    this.ciClearAll = ciClearAll;
    this.ciGraph = ciGraph;
    this.ciGraphContainer = ciGraphContainer;
    this.ciLaser = ciLaser;
    this.ciMark = ciMark;
    this.ciMarkContainer = ciMarkContainer;
    this.ciPen = ciPen;
    this.ciPenClear = ciPenClear;
    this.ciPenContainer = ciPenContainer;
    this.ciSelect = ciSelect;
    this.ciWord = ciWord;
    this.ciWordContainer = ciWordContainer;
    this.ivPPTAuth = ivPPTAuth;
    this.llPenMenu = llPenMenu;
    this.menuContainer = menuContainer;
    this.pptContainer = pptContainer;
    this.rightContainer = rightContainer;
    this.writingboardBleIcon = writingboardBleIcon;
    this.writingboardBleProgress = writingboardBleProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyEeFragmentPptBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is used only for layout params. It must be non-null when attachToParent is true,
   * because addView is then called on it, and that happens before bind can fail.
   */
  @NonNull
  public static BjyEeFragmentPptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bjy_ee_fragment_ppt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyEeFragmentPptBinding bind(@NonNull View rootView) {
    // Records the id being looked up so that, after a break, the error path can name it.
    int id;
    missingId: {
      // Order matters only for reporting: with several ids absent, the first one in this sequence
      // is the one named.
      id = R.id.ci_clear_all;
      TextView ciClearAll = ViewBindings.findChildViewById(rootView, id);
      if (ciClearAll == null) {
        break missingId;
      }

      id = R.id.ci_graph;
      CheckedTextView ciGraph = ViewBindings.findChildViewById(rootView, id);
      if (ciGraph == null) {
        break missingId;
      }

      id = R.id.ci_graph_container;
      FrameLayout ciGraphContainer = ViewBindings.findChildViewById(rootView, id);
      if (ciGraphContainer == null) {
        break missingId;
      }

      id = R.id.ci_laser;
      CheckedTextView ciLaser = ViewBindings.findChildViewById(rootView, id);
      if (ciLaser == null) {
        break missingId;
      }

      id = R.id.ci_mark;
      CheckedTextView ciMark = ViewBindings.findChildViewById(rootView, id);
      if (ciMark == null) {
        break missingId;
      }

      id = R.id.ci_mark_container;
      FrameLayout ciMarkContainer = ViewBindings.findChildViewById(rootView, id);
      if (ciMarkContainer == null) {
        break missingId;
      }

      id = R.id.ci_pen;
      CheckedTextView ciPen = ViewBindings.findChildViewById(rootView, id);
      if (ciPen == null) {
        break missingId;
      }

      id = R.id.ci_pen_clear;
      CheckedTextView ciPenClear = ViewBindings.findChildViewById(rootView, id);
      if (ciPenClear == null) {
        break missingId;
      }

      id = R.id.ci_pen_container;
      FrameLayout ciPenContainer = ViewBindings.findChildViewById(rootView, id);
      if (ciPenContainer == null) {
        break missingId;
      }

      id = R.id.ci_select;
      CheckedTextView ciSelect = ViewBindings.findChildViewById(rootView, id);
      if (ciSelect == null) {
        break missingId;
      }

      id = R.id.ci_word;
      CheckedTextView ciWord = ViewBindings.findChildViewById(rootView, id);
      if (ciWord == null) {
        break missingId;
      }

      id = R.id.ci_word_container;
      FrameLayout ciWordContainer = ViewBindings.findChildViewById(rootView, id);
      if (ciWordContainer == null) {
        break missingId;
      }

      id = R.id.ivPPTAuth;
      CheckedTextView ivPPTAuth = ViewBindings.findChildViewById(rootView, id);
      if (ivPPTAuth == null) {
        break missingId;
      }

      id = R.id.ll_pen_menu;
      LinearLayout llPenMenu = ViewBindings.findChildViewById(rootView, id);
      if (llPenMenu == null) {
        break missingId;
      }

      id = R.id.menu_container;
      LinearLayout menuContainer = ViewBindings.findChildViewById(rootView, id);
      if (menuContainer == null) {
        break missingId;
      }

      id = R.id.ppt_container;
      FrameLayout pptContainer = ViewBindings.findChildViewById(rootView, id);
      if (pptContainer == null) {
        break missingId;
      }

      id = R.id.right_container;
      LinearLayout rightContainer = ViewBindings.findChildViewById(rootView, id);
      if (rightContainer == null) {
        break missingId;
      }

      id = R.id.writingboard_ble_icon;
      ImageView writingboardBleIcon = ViewBindings.findChildViewById(rootView, id);
      if (writingboardBleIcon == null) {
        break missingId;
      }

      id = R.id.writingboard_ble_progress;
      // Last lookup; if it succeeds, all nineteen views are non-null at the constructor call
      // below.
      ProgressCircleView writingboardBleProgress = ViewBindings.findChildViewById(rootView, id);
      if (writingboardBleProgress == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root of the layout is not a ConstraintLayout,
      // even though every id was found.
      return new BjyEeFragmentPptBinding((ConstraintLayout) rootView, ciClearAll, ciGraph, ciGraphContainer, ciLaser, ciMark, ciMarkContainer, ciPen, ciPenClear, ciPenContainer, ciSelect, ciWord, ciWordContainer, ivPPTAuth, llPenMenu, menuContainer, pptContainer, rightContainer, writingboardBleIcon, writingboardBleProgress);
    }
    // For example, with ci_pen_clear as the first absent id, id still holds it here and the
    // message ends in :id/ci_pen_clear.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
