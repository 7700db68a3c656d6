package com.baijiayun.liveuibase.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPRoomInfo;
import com.baijiayun.liveuibase.ppt.PadPPTView;
import com.baijiayun.liveuibase.speaklist.Switchable;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;

import io.reactivex.disposables.CompositeDisposable;
import kotlin.Pair;

/**
 * A part of a room screen: inflates getLayoutId(), then calls init and observeActions once its view
 * is made. The router view model is the room activity's. Java, as its callers read
 * contextReference both as a property and through its getter.
 */
public abstract class BasePadFragment extends Fragment {
    private RouterViewModel routerViewModel;

    /** Subscriptions cleared when the view goes. */
    protected final CompositeDisposable compositeDisposable = new CompositeDisposable();

    protected abstract int getLayoutId();

    protected RouterViewModel getRouterViewModel() {
        // Fetched once, scoped to the activity, so all of the activity's fragments share it.
        // Throws if the fragment is not attached.
        if (routerViewModel == null) {
            routerViewModel = new ViewModelProvider(requireActivity()).get(RouterViewModel.class);
        }
        return routerViewModel;
    }

    /** The context of the fragment's activity. */
    protected Context getContextReference() {
        // Throws IllegalStateException when the fragment is not attached.
        return requireContext();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init comes first, so observeActions finds the views it sets up.
        init(view);
        observeActions();
    }

    public void init(View view) {
    }

    public void observeActions() {
    }

    @Override
    public void onDestroyView() {
        // clear, not dispose: the fragment can subscribe again when its view is remade.
        compositeDisposable.clear();
        super.onDestroyView();
    }

    public void showToastMessage(String message) {
        Toast.makeText(getContextReference(), message, Toast.LENGTH_SHORT).show();
    }

    /** Shows a dialog over the room. */
    public void showDialogFragment(DialogFragment dialogFragment) {
        // The child fragment manager ties the dialog to this fragment. The tag is the dialog's
        // class name.
        dialogFragment.show(getChildFragmentManager(), dialogFragment.getClass().getSimpleName());
    }

    /** A background that outlines the view while it has the focus (for a remote's keys). */
    public Drawable getCommonFocusableDrawable(int radius) {
        StateListDrawable drawable = new StateListDrawable();
        GradientDrawable focused = new GradientDrawable();
        // density is cut to an int before doubling: 2.75 gives a stroke of 4 px. radius is in px.
        focused.setStroke(2 * (int) getResources().getDisplayMetrics().density, Color.WHITE);
        focused.setCornerRadius(radius);
        // The focused state must come before the empty set, which matches every state and would
        // always win.
        drawable.addState(new int[]{android.R.attr.state_focused}, focused);
        GradientDrawable normal = new GradientDrawable();
        normal.setColor(Color.TRANSPARENT);
        drawable.addState(new int[]{}, normal);
        return drawable;
    }

    /** The remote's back key. */
    public void handleBackKey() {
    }

    /** Whether the part takes the focus of a remote's keys. */
    public boolean isFocusable() {
        return false;
    }

    // The EE room's tools bar (LiveEEToolsFragment) and PPT area
    private long lastClickTime;

    /** Whether some item is in full screen. */
    protected boolean isFullScreen() {
        // The value is null before anything is switched.
        Pair<Boolean, Switchable> fullScreen = getRouterViewModel().switch2FullScreen.getValue();
        return fullScreen != null && fullScreen.getFirst();
    }

    /** Whether a video (not the PPT) is in full screen. */
    protected boolean isVideoFullScreen() {
        // getValue is non-null here, because isFullScreen() was true first.
        return isFullScreen() && !(getRouterViewModel().switch2FullScreen.getValue().getSecond() instanceof PadPPTView);
    }

    /** The warm-up video plays before class, where the room has one. */
    protected boolean enableWarmingUpVideo() {
        LiveRoom liveRoom = getRouterViewModel().getLiveRoom();
        // True only before class starts, and only when the speak queue enables it.
        return liveRoom.getSpeakQueueVM().enableWarmingUpVideo() && !liveRoom.isClassStarted();
    }

    protected boolean isMockOrPushLive() {
        LPRoomInfo roomInfo = getRouterViewModel().getLiveRoom().getRoomInfo();
        return roomInfo.isMockLive || roomInfo.isPushLive;
    }

    /** Whether the room offers Q&A (the partner config's enableLiveQuestionAnswer). */
    protected boolean enableQaBtn() {
        return getRouterViewModel().getLiveRoom().getPartnerConfig().enableLiveQuestionAnswer;
    }

    /** Whether the room hides the students' camera (the partner config's liveHideStudentCamera 1). */
    protected boolean liveHideStudentCamera() {
        return getRouterViewModel().getLiveRoom().getPartnerConfig().liveHideStudentCamera == 1;
    }

    /** false for a media button tapped within a second of the last one that was let through. */
    protected boolean clickableCheck() {
        long now = SystemClock.elapsedRealtime();
        // 0 means no tap has passed yet. elapsedRealtime ignores changes to the wall clock. A tap
        // passes at 5000, 5800 is refused, 6000 passes. Refused taps do not restart the second.
        if (lastClickTime != 0 && now - lastClickTime < 1000) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
