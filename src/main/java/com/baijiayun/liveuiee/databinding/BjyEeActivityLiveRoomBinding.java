/*
 * Wraps an inflated bjy_ee_activity_live_room tree in an object whose public final fields hold
 * nineteen of its views, so callers reach them without their own findViewById calls. Both inflate
 * overloads build the tree and hand it to bind, which can also take a tree inflated elsewhere.
 * bind resolves the ids one by one in a fixed order, stops at the first absent one and reports it
 * by resource name. Only when all nineteen are found does it cast the root to ConstraintLayout and
 * call the private constructor. The references are fixed once constructed, since every field is
 * final.
 */
package com.baijiayun.liveuiee.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baijiayun.liveuibase.widgets.WindowLayout;
import com.baijiayun.liveuiee.R;
import com.baijiayun.liveuiee.widget.ClickFrameLayout;
import com.baijiayun.liveuiee.widget.LotteryCommandBubbleView;
import com.opensource.svgaplayer.SVGAImageView;

/**
 * Typed references to every view with an id in bjy_ee_activity_live_room. All of them are required:
 * bind throws if any is absent.
 */
public final class BjyEeActivityLiveRoomBinding implements ViewBinding {
  /**
   * The view given to bind, cast to ConstraintLayout; it is private and reached only through
   * getRoot, unlike the public view fields.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout activityLiveRoomPadShopContainer;

  @NonNull
  public final FrameLayout activityLiveRoomPadShopExplainContainer;

  @NonNull
  public final FrameLayout branchHallFragmentContainer;

  @NonNull
  public final FrameLayout discussionFragmentContainer;

  @NonNull
  public final FrameLayout fullscreenContainer;

  @NonNull
  public final FrameLayout interactionFragmentContainer;

  /**
   * Typed with WindowLayout from the shared liveuibase module, so the view under live_answer_layer
   * must be that class or a subclass for bind to succeed; the same holds for live_toolbox_layer
   * below.
   */
  @NonNull
  public final WindowLayout liveAnswerLayer;

  @NonNull
  public final WindowLayout liveToolboxLayer;

  @NonNull
  public final FrameLayout liveToolboxShadowContainer;

  /**
   * The view under lottery_command_bubble_view must be a LotteryCommandBubbleView, and the one
   * under main_video_fragment_container a ClickFrameLayout; a plain FrameLayout in either place
   * makes bind throw ClassCastException.
   */
  @NonNull
  public final LotteryCommandBubbleView lotteryCommandBubbleView;

  @NonNull
  public final ClickFrameLayout mainVideoFragmentContainer;

  @NonNull
  public final TextView moreItemIv;

  @NonNull
  public final TextView msgWallTv;

  @NonNull
  public final FrameLayout responderButtonContainer;

  @NonNull
  public final TextView roomTitleTv;

  /**
   * Typed with SVGAImageView from the svgaplayer library, so the layout must use that view class
   * under shop_menu_iv.
   */
  @NonNull
  public final SVGAImageView shopMenuIv;

  @NonNull
  public final FrameLayout speakContainer;

  @NonNull
  public final FrameLayout timerShowyContainer;

  @NonNull
  public final FrameLayout toolsFragmentContainer;

  /**
   * Private so that instances come only from bind, which has already checked each argument for
   * null; it only stores them.
   */
  private BjyEeActivityLiveRoomBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout activityLiveRoomPadShopContainer,
      @NonNull FrameLayout activityLiveRoomPadShopExplainContainer,
      @NonNull FrameLayout branchHallFragmentContainer,
      @NonNull FrameLayout discussionFragmentContainer,
      @NonNull FrameLayout fullscreenContainer,
      @NonNull FrameLayout interactionFragmentContainer,
      @NonNull WindowLayout liveAnswerLayer,
      @NonNull WindowLayout liveToolboxLayer,
      @NonNull FrameLayout liveToolboxShadowContainer,
      @NonNull LotteryCommandBubbleView lotteryCommandBubbleView,
      @NonNull ClickFrameLayout mainVideoFragmentContainer,
      @NonNull TextView moreItemIv,
      @NonNull TextView msgWallTv,
      @NonNull FrameLayout responderButtonContainer,
      @NonNull TextView roomTitleTv,
      @NonNull SVGAImageView shopMenuIv,
      @NonNull FrameLayout speakContainer,
      @NonNull FrameLayout timerShowyContainer,
      @NonNull FrameLayout toolsFragmentContainer) {
    this.rootView = rootView;
    this.activityLiveRoomPadShopContainer = activityLiveRoomPadShopContainer;
    this.activityLiveRoomPadShopExplainContainer = activityLiveRoomPadShopExplainContainer;
    this.branchHallFragmentContainer = branchHallFragmentContainer;
    this.discussionFragmentContainer = discussionFragmentContainer;
    this.fullscreenContainer = fullscreenContainer;
    this.interactionFragmentContainer = interactionFragmentContainer;
    this.liveAnswerLayer = liveAnswerLayer;
    this.liveToolboxLayer = liveToolboxLayer;
    this.liveToolboxShadowContainer = liveToolboxShadowContainer;
    this.lotteryCommandBubbleView = lotteryCommandBubbleView;
    this.mainVideoFragmentContainer = mainVideoFragmentContainer;
    this.moreItemIv = moreItemIv;
    this.msgWallTv = msgWallTv;
    this.responderButtonContainer = responderButtonContainer;
    this.roomTitleTv = roomTitleTv;
    this.shopMenuIv = shopMenuIv;
    this.speakContainer = speakContainer;
    this.timerShowyContainer = timerShowyContainer;
    this.toolsFragmentContainer = toolsFragmentContainer;
  }

  /**
   * Returns the same root object bind received, so changing it or removing it from its parent
   * affects the tree the fields point into.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and no attach, so the returned root is detached and its layout_*
   * attributes are not resolved against any container.
   */
  @NonNull
  public static BjyEeActivityLiveRoomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent goes to inflate only so the root's layout_* attributes are read against it, and
   * attaching is done separately. attachToParent true with a null parent ends in a
   * NullPointerException at addView.
   */
  @NonNull
  public static BjyEeActivityLiveRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bjy_ee_activity_live_room, parent, false);
    // The root is attached before bind runs, so if bind then throws for a missing id, the tree
    // stays added to parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any tree inflated from this layout, not only one from inflate; on success it performs
   * nineteen lookups and returns a new binding on each call.
   */
  @NonNull
  public static BjyEeActivityLiveRoomBinding bind(@NonNull View rootView) {
    // Holds the id being looked up; a failed lookup breaks out with id still set to it, which is
    // how the error path names the missing view.
    int id;
    // A break anywhere in this labeled block skips the constructor call and lands on the single
    // throw after it.
    missingId: {
      // Lookups run in this order and stop at the first miss, so when several ids are absent only
      // the earliest one here is reported.
      id = R.id.activity_live_room_pad_shop_container;
      // findChildViewById searches rootView's descendants, not rootView itself; a view of the
      // wrong class under this id makes the assignment throw ClassCastException rather than the
      // NullPointerException below.
      FrameLayout activityLiveRoomPadShopContainer = ViewBindings.findChildViewById(rootView, id);
      if (activityLiveRoomPadShopContainer == null) {
        break missingId;
      }

      id = R.id.activity_live_room_pad_shop_explain_container;
      FrameLayout activityLiveRoomPadShopExplainContainer = ViewBindings.findChildViewById(rootView, id);
      if (activityLiveRoomPadShopExplainContainer == null) {
        break missingId;
      }

      id = R.id.branch_hall_fragment_container;
      FrameLayout branchHallFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (branchHallFragmentContainer == null) {
        break missingId;
      }

      id = R.id.discussion_fragment_container;
      FrameLayout discussionFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (discussionFragmentContainer == null) {
        break missingId;
      }

      id = R.id.fullscreen_container;
      FrameLayout fullscreenContainer = ViewBindings.findChildViewById(rootView, id);
      if (fullscreenContainer == null) {
        break missingId;
      }

      id = R.id.interaction_fragment_container;
      FrameLayout interactionFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (interactionFragmentContainer == null) {
        break missingId;
      }

      id = R.id.live_answer_layer;
      WindowLayout liveAnswerLayer = ViewBindings.findChildViewById(rootView, id);
      if (liveAnswerLayer == null) {
        break missingId;
      }

      id = R.id.live_toolbox_layer;
      WindowLayout liveToolboxLayer = ViewBindings.findChildViewById(rootView, id);
      if (liveToolboxLayer == null) {
        break missingId;
      }

      id = R.id.live_toolbox_shadow_container;
      FrameLayout liveToolboxShadowContainer = ViewBindings.findChildViewById(rootView, id);
      if (liveToolboxShadowContainer == null) {
        break missingId;
      }

      id = R.id.lottery_command_bubble_view;
      LotteryCommandBubbleView lotteryCommandBubbleView = ViewBindings.findChildViewById(rootView, id);
      if (lotteryCommandBubbleView == null) {
        break missingId;
      }

      id = R.id.main_video_fragment_container;
      ClickFrameLayout mainVideoFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainVideoFragmentContainer == null) {
        break missingId;
      }

      id = R.id.more_item_iv;
      TextView moreItemIv = ViewBindings.findChildViewById(rootView, id);
      if (moreItemIv == null) {
        break missingId;
      }

      id = R.id.msg_wall_tv;
      TextView msgWallTv = ViewBindings.findChildViewById(rootView, id);
      if (msgWallTv == null) {
        break missingId;
      }

      id = R.id.responder_button_container;
      FrameLayout responderButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (responderButtonContainer == null) {
        break missingId;
      }

      id = R.id.room_title_tv;
      TextView roomTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (roomTitleTv == null) {
        break missingId;
      }

      id = R.id.shop_menu_iv;
      SVGAImageView shopMenuIv = ViewBindings.findChildViewById(rootView, id);
      if (shopMenuIv == null) {
        break missingId;
      }

      // speak_container must be a FrameLayout here, while the pad speakers binding requires a
      // ConstraintLayout under the same id name; each binding checks only its own tree.
      id = R.id.speak_container;
      FrameLayout speakContainer = ViewBindings.findChildViewById(rootView, id);
      if (speakContainer == null) {
        break missingId;
      }

      id = R.id.timer_showy_container;
      FrameLayout timerShowyContainer = ViewBindings.findChildViewById(rootView, id);
      if (timerShowyContainer == null) {
        break missingId;
      }

      id = R.id.tools_fragment_container;
      FrameLayout toolsFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolsFragmentContainer == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null; the cast throws ClassCastException if
      // the layout's root is not a ConstraintLayout.
      return new BjyEeActivityLiveRoomBinding((ConstraintLayout) rootView, activityLiveRoomPadShopContainer, activityLiveRoomPadShopExplainContainer, branchHallFragmentContainer, discussionFragmentContainer, fullscreenContainer, interactionFragmentContainer, liveAnswerLayer, liveToolboxLayer, liveToolboxShadowContainer, lotteryCommandBubbleView, mainVideoFragmentContainer, moreItemIv, msgWallTv, responderButtonContainer, roomTitleTv, shopMenuIv, speakContainer, timerShowyContainer, toolsFragmentContainer);
    }
    // getResourceName gives the package, type and entry. For example, if timer_showy_container is
    // the first absent id, the message ends in :id/timer_showy_container.
    String missingId = rootView.getResources().getResourceName(id);
    // Because this throws rather than returning null, callers get either a binding with every
    // field non-null or no binding at all.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
