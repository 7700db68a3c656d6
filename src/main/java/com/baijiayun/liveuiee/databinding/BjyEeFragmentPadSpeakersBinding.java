/*
 * Binds the four id'd views of bjy_ee_fragment_pad_speakers under a ConstraintLayout root. Either
 * inflate overload creates the tree and passes it to bind. bind resolves the ids in order, throws
 * on the first absent one, and otherwise stores all four through the private constructor.
 */
package com.baijiayun.liveuiee.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baijiayun.liveuiee.R;
import com.google.android.flexbox.FlexboxLayout;

/**
 * Typed references to every view with an id in bjy_ee_fragment_pad_speakers. All of them are
 * required: bind throws if any is absent.
 */
public final class BjyEeFragmentPadSpeakersBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed with FlexboxLayout from the flexbox library, so the view under
   * fragment_speakers_container must be that class or a subclass.
   */
  @NonNull
  public final FlexboxLayout fragmentSpeakersContainer;

  @NonNull
  public final ConstraintLayout speakContainer;

  /**
   * Both switch views are plain TextViews told apart only by id, so bind cannot catch the two ids
   * being swapped in the layout.
   */
  @NonNull
  public final TextView speaksSwitchIvClose;

  @NonNull
  public final TextView speaksSwitchIvOpen;

  private BjyEeFragmentPadSpeakersBinding(@NonNull ConstraintLayout rootView,
      @NonNull FlexboxLayout fragmentSpeakersContainer,
      @NonNull ConstraintLayout speakContainer,
      @NonNull TextView speaksSwitchIvClose,
      @NonNull TextView speaksSwitchIvOpen) {
    this.rootView = rootView;
    this.fragmentSpeakersContainer = fragmentSpeakersContainer;
    this.speakContainer = speakContainer;
    this.speaksSwitchIvClose = speaksSwitchIvClose;
    this.speaksSwitchIvOpen = speaksSwitchIvOpen;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyEeFragmentPadSpeakersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyEeFragmentPadSpeakersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; when attachToParent is true it must be
    // non-null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.bjy_ee_fragment_pad_speakers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyEeFragmentPadSpeakersBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fragment_speakers_container;
      FlexboxLayout fragmentSpeakersContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSpeakersContainer == null) {
        break missingId;
      }

      // Here speak_container must be a ConstraintLayout, whereas the live room binding requires a
      // FrameLayout under the same id name; each binding checks only its own tree.
      id = R.id.speak_container;
      ConstraintLayout speakContainer = ViewBindings.findChildViewById(rootView, id);
      if (speakContainer == null) {
        break missingId;
      }

      id = R.id.speaks_switch_iv_close;
      TextView speaksSwitchIvClose = ViewBindings.findChildViewById(rootView, id);
      if (speaksSwitchIvClose == null) {
        break missingId;
      }

      id = R.id.speaks_switch_iv_open;
      TextView speaksSwitchIvOpen = ViewBindings.findChildViewById(rootView, id);
      if (speaksSwitchIvOpen == null) {
        break missingId;
      }

      // Reached once all four lookups succeed; the root cast throws ClassCastException if the
      // layout's root is not a ConstraintLayout.
      return new BjyEeFragmentPadSpeakersBinding((ConstraintLayout) rootView, fragmentSpeakersContainer, speakContainer, speaksSwitchIvClose, speaksSwitchIvOpen);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
