/*
 * Gives the settings pages a shared lifecycle and access to the room. onCreateView inflates the
 * page's layout and wraps it in a ViewQuery, onViewCreated then runs init, and onDestroyView runs
 * dispose before teardown. Every getter and setter goes through liveRoom(). That takes the
 * RouterViewModel as set, or else from the activity's ViewModel store, so the helpers need the
 * fragment attached or a model set. The beauty flag is static and shared by all pages, while the
 * click throttle belongs to each fragment.
 */
package com.baijiayun.liveuibase.widgets.setting;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.baijiayun.bjyutils.screen.DisplayUtils;
import com.baijiayun.livebase.context.LPConstants;
import com.baijiayun.livebase.context.LPError;
import com.baijiayun.livebase.models.imodels.IUserModel;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPPartnerConfig;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.liveuibase.utils.ViewQuery;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;
import com.baijiayun.liveuibase.widgets.dialog.BluetoothDeviceDialog;

/**
 * A page of the settings window: inflates getLayoutId() and calls init; dispose when its view
 * goes. The getters read the room and its recorder, the setters act on them.
 */
public abstract class BaseSettingFragment extends Fragment {
    /** Frequent switches within this time are refused. */
    private static final long CLICK_INTERVAL = 1000;
    /**
     * Static, so one value is shared by all pages and outlives each fragment within the process.
     */
    private static boolean enableBeauty;
    /**
     * The query helper over the current view, replaced on each onCreateView.
     */
    protected ViewQuery $;
    private RouterViewModel routerViewModel;
    /**
     * Starting at minus the interval lets the first click pass at once: now minus -1000 is at
     * least 1000.
     */
    private long lastClickTime = -CLICK_INTERVAL;

    protected abstract int getLayoutId();

    /**
     * Called from onDestroyView while the views still exist, to release what init set up.
     */
    protected abstract void dispose();

    protected void init(Bundle savedInstanceState) {
    }

    public void setRouterViewModel(RouterViewModel routerViewModel) {
        this.routerViewModel = routerViewModel;
    }

    public RouterViewModel getRouterViewModel() {
        // Falls back to the activity-scoped RouterViewModel so pages share one instance. It stays
        // null when none was set and the fragment is detached.
        if (routerViewModel == null && getActivity() != null) {
            routerViewModel = new ViewModelProvider(requireActivity()).get(RouterViewModel.class);
        }
        return routerViewModel;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        $ = new ViewQuery(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init runs after $ is set, so subclasses may query views in it.
        init(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // dispose runs before the superclass call, while the views are still in place.
        dispose();
        super.onDestroyView();
    }

    /**
     * Throws a NullPointerException when getRouterViewModel returns null.
     */
    private LiveRoom liveRoom() {
        return getRouterViewModel().getLiveRoom();
    }

    protected boolean isPortrait() {
        return DisplayUtils.isPortrait(requireContext());
    }

    protected int getWebrtcType() {
        return liveRoom().getRoomInfo().getWebRTCType();
    }

    protected boolean isClassStart() {
        return liveRoom().isClassStarted();
    }

    protected boolean isAudioAttached() {
        return liveRoom().getRecorder().isAudioAttached();
    }

    protected boolean isVideoAttached() {
        return liveRoom().getRecorder().isVideoAttached();
    }

    protected boolean isTeacherOrAssistant() {
        return liveRoom().isTeacherOrAssistant();
    }

    /** Whether the current user, a student, was let on stage to speak. */
    protected boolean isStudentSpeakApply() {
        IUserModel user = liveRoom().getCurrentUser();
        // Matches by user id against the active speakers; an empty list gives false.
        for (IMediaModel media : liveRoom().getSpeakQueueVM().getActiveUserList()) {
            if (media.getUser().getUserId().equals(user.getUserId())) {
                return true;
            }
        }
        return false;
    }

    /** Whether the current user's camera seat was given to another. */
    protected boolean isReplaceCamera() {
        return liveRoom().getSpeakQueueVM().isReplacedUser();
    }

    protected LPPartnerConfig getPartnerConfig() {
        return liveRoom().getPartnerConfig();
    }

    protected LPConstants.TemplateType getTemplateType() {
        return liveRoom().getTemplateType();
    }

    /** Whether students are kept from turning the PPT's pages. */
    protected boolean getStudentSwitchPPTState() {
        return liveRoom().getStudentSwitchPPTState();
    }

    /** nextIndex 0 lets students turn the PPT's pages, 1 forbids it. */
    protected void switchChangePPTEnable(int nextIndex) {
        // Any nonzero index forbids page turning, so 2 behaves like 1.
        liveRoom().requestForbidStudentSwitchPPT(nextIndex != 0);
    }

    protected void setRemarksEnable(boolean enable) {
        getRouterViewModel().getPpt().setRemarksEnable(enable);
    }

    protected boolean isMusicModeOn() {
        return liveRoom().getRecorder().isMusicModeOn();
    }

    protected void changeMusicMode(boolean on) {
        liveRoom().getRecorder().setMusicModeOn(on);
    }

    protected LPConstants.LPResolutionType getVideoDefinition() {
        return liveRoom().getRecorder().getVideoDefinition();
    }

    protected LPError setCaptureVideoDefinition(LPConstants.LPResolutionType type) {
        return liveRoom().getRecorder().setCaptureVideoDefinition(type);
    }

    protected float getBeautyLevel() {
        return liveRoom().getRecorder().getBeautyLevel();
    }

    protected void setBeautyLevel(float level) {
        liveRoom().getRecorder().setBeautyLevel(level);
    }

    protected float getWhitenessLevel() {
        return liveRoom().getRecorder().getWhitenessLevel();
    }

    protected void setWhitenessLevel(float level) {
        liveRoom().getRecorder().setWhitenessLevel(level);
    }

    /** Whether beauty was on when last set, kept across the pages' openings. */
    protected boolean lastEnableBeauty() {
        return enableBeauty;
    }

    protected void setEnableBeauty(boolean enable) {
        enableBeauty = enable;
    }

    /** false, with the tip shown, when the last click was less than a second ago. */
    protected boolean checkClickable(String tip) {
        // elapsedRealtime ignores changes to the wall clock, so the interval can't be skewed by
        // them.
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < CLICK_INTERVAL) {
            showToastMessage(tip);
            return false;
        }
        // Only accepted clicks move the mark, so refused clicks don't extend the wait. Clicks 600
        // and 1100 ms after an accepted one fail and then pass.
        lastClickTime = now;
        return true;
    }

    /** Starts the writing board's scan and lists the boards to connect. */
    protected void showBleDialog() {
        // The board manager is set up before its recent devices are read and before the dialog
        // subscribes to its scans.
        liveRoom().getZxybvm().initZXYB(requireContext());
        // The child fragment manager ties the dialog to this page.
        new BluetoothDeviceDialog(liveRoom()).setData(liveRoom().getZxybvm().getRecentBleDevices())
                .show(getChildFragmentManager(), "BluetoothDeviceDialog");
    }

    protected void showToastMessage(String message) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show();
    }
}
