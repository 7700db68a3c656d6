/*
 * Drives the bottom toolbar of a live classroom screen, with its camera, microphone,
 * speak-request, hand-up list, toolbox, full-screen, screenshot, QA and floating-chat controls.
 * Clicks become calls on routerViewModel, liveRoom, the hosting activity or a ToolsViewModel. The
 * results come back through LiveData that this fragment observes to toggle visibility, checked
 * states, toasts and dialogs. The ToolsViewModel is created only after actionNavigateToMain emits
 * true, so every path that reads toolsViewModel depends on that signal having arrived first. Three
 * router LiveData are observed with observeForever in observeActions and removed in onDestroyView,
 * while the rest are tied to the fragment's lifecycle. The same views get their visibility from
 * role, room type, full-screen, warming-up video and class state, so whichever update runs last
 * decides.
 */
package com.baijiayun.liveuiee

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.baijia.bjydialog.DialogAction
import com.baijia.bjydialog.MaterialDialog
import com.baijiayun.bjyutils.keyboard.KeyboardUtils
import com.baijiayun.bjyutils.kt.canShowDialog
import com.baijiayun.bjyutils.kt.dp
import com.baijiayun.bjyutils.reactivex.RxUtils
import com.baijiayun.livebase.base.BaseViewModelFactory
import com.baijiayun.livebase.context.LPConstants
import com.baijiayun.liveuibase.base.BasePadFragment
import com.baijiayun.liveuibase.chat.floating.FloatingChatFullScreenAdapter
import com.baijiayun.liveuibase.ppt.PadPPTView
import com.baijiayun.liveuibase.speaklist.Switchable
import com.baijiayun.liveuibase.speaklist.SwitchableType
import com.baijiayun.liveuibase.toolbox.ToolboxWindow
import com.baijiayun.liveuibase.toolbox.bonuspoints.BonusPointsPopupWindow
import com.baijiayun.liveuibase.utils.closeAllSpeakers
import com.baijiayun.liveuibase.utils.enableRollCall
import com.baijiayun.liveuibase.utils.enableStartClass
import com.baijiayun.liveuibase.widgets.dialog.ThemeMaterialDialogBuilder
import com.baijiayun.liveuiee.databinding.BjyEeFragmentToolsBinding
import com.baijiayun.liveuiee.handuplist.LiveEEHandsUpListFragment
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import com.baijiayun.livecore.R as CoreR
import com.baijiayun.liveuibase.R as BaseR

class LiveEEToolsFragment : BasePadFragment() {
    private var _binding: BjyEeFragmentToolsBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val binding get() = _binding!!
    private var speakInviteDlg: MaterialDialog? = null
    private var forceSpeakDlg: MaterialDialog? = null
    /**
     * Assigned only in observeSuccess, so click handlers and observers that read it need
     * actionNavigateToMain to have emitted true first.
     */
    private lateinit var toolsViewModel: ToolsViewModel
    /**
     * Evaluated once on first use and cached, so a template change after that point is not picked
     * up.
     */
    private val isLiveWall by lazy { routerViewModel.liveRoom.templateType == LPConstants.TemplateType.LIVE_WALL }

    /**
     * The height is read from the fragment's view the first time the hand-up icon is clicked, and
     * that half-height is kept for every later display.
     */
    private val handsUpListFragment by lazy { LiveEEHandsUpListFragment(requireView().height / 2) }

    /**
     * Holds the timer that auto-closes the bonus points popup; it is disposed whenever the popup
     * is dismissed or replaced.
     */
    private var disposableOfBonusPointsTimer: Disposable? = null
    private var bonusPointPopupWindow: BonusPointsPopupWindow? = null


    /**
     * A null or false emission is ignored; only true starts the ToolsViewModel and the observers
     * that depend on it.
     */
    private val navigateToMainObserver = Observer<Boolean?> {
        if (it == true) observeSuccess()
    }

    /**
     * Becomes true once the interactive panel reports index 0 with the "chat" tab; from then on,
     * full-screen changes also move the two bottom containers.
     */
    private var isFirstChatMargin: Boolean = false


    /**
     * Built on first use in full screen and reused afterwards; the full-screen observer subscribes
     * and unsubscribes it as full screen is entered and left.
     */
    private val floatingChatFullScreenAdapter by lazy {
        FloatingChatFullScreenAdapter(
            contextReference,
            routerViewModel.liveRoom
        )
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = BjyEeFragmentToolsBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Undoes what init and observeActions registered: the keyboard listener and the three
     * observeForever observers would otherwise outlive the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        activity?.let { KeyboardUtils.unregisterSoftInputChangedListener(it.window) }

        routerViewModel.actionNavigateToMain.removeObserver(navigateToMainObserver)
        routerViewModel.switch2FullScreen.removeObserver(switch2FullScreenObserver)
        routerViewModel.switch2MaxScreen.removeObserver(switch2MaxScreenObserver)

        // From here on, binding must not be touched; the dialog cleanup below only uses the dialog
        // fields.
        _binding = null
        // Dialogs hold the fragment's context, so any still on screen are closed together with the
        // view.
        if (speakInviteDlg != null && speakInviteDlg?.isShowing == true) {
            speakInviteDlg?.dismiss()
        }
        if (forceSpeakDlg != null && forceSpeakDlg?.isShowing == true) {
            forceSpeakDlg?.dismiss()
        }
    }

    override fun getLayoutId(): Int = R.layout.bjy_ee_fragment_tools

    /**
     * Sets the initial toolbar state from role and room type, wires the click handlers and listens
     * for bonus-point events. Later LiveData updates can override any visibility set here.
     */
    override fun init(view: View) {
        super.init(view)

        activity?.let {
            // When the soft keyboard opens, the right container and expand button are lifted above
            // it; when it closes, they go back to the smaller margin.
            KeyboardUtils.registerSoftInputChangedListener(it.window) { _ ->
                val isVisible = KeyboardUtils.isSoftInputVisible(it)
                binding.rightContainer.marginBottom(isVisible)
                binding.menuExpandIv.marginBottom(isVisible)
            }
        }

        // Only teachers and assistants get the toolbox entry; for others it stays hidden unless a
        // later toolbox check shows it.
        binding.menuToolboxIv.isVisible = routerViewModel.liveRoom.isTeacherOrAssistant()

        if (isLiveWall) binding.fullScreenIv.isVisible = false

        binding.menuQaIv.isVisible = enableQaBtn()

        if (liveHideStudentCamera()) binding.tvVideo.isVisible = false

        // Teachers and assistants never get the speak-request wrapper. Everyone else loses the
        // hand-up counter and icon, and also the wrapper when the room does not allow student
        // raising.
        when (routerViewModel.liveRoom.currentUser.type) {
            LPConstants.LPUserType.Teacher -> {
                binding.rlSpeakWrapper.visibility = View.GONE
            }
            LPConstants.LPUserType.Assistant -> {
                binding.rlSpeakWrapper.visibility = View.GONE
            }
            else -> {
                binding.tvHandsUpCount.visibility = View.GONE
                binding.ivHandsUpImg.visibility = View.GONE

                if (!routerViewModel.liveRoom.hasStudentRaise()) {
                    binding.rlSpeakWrapper.visibility = View.GONE
                }
            }
        }

        // Mock and push rooms hide the speak wrapper whatever the role.
        if (routerViewModel.liveRoom.roomInfo.isMockLive || routerViewModel.liveRoom.roomInfo.isPushLive) {
            binding.rlSpeakWrapper.visibility = View.GONE
        }
        observeClicks()
        var observable = routerViewModel.liveRoom.toolBoxVM
            .observableOfBonusPointsAdd
            .observeOn(AndroidSchedulers.mainThread())
        compositeDisposable.add(observable.subscribe {
            // A new bonus event replaces any popup still showing; dismissing the old one also runs
            // its listener, which disposes the old timer.
            bonusPointPopupWindow?.dismiss()
            bonusPointPopupWindow =
                BonusPointsPopupWindow(requireContext(), it)
            val popupWindow = bonusPointPopupWindow!!
            // Whichever way the popup closes, by timer or otherwise, the pending timer is dropped
            // with it.
            popupWindow.setOnDismissListener {
                RxUtils.dispose(disposableOfBonusPointsTimer)
            }
            popupWindow.show(binding.menuQaIv)
            // Clearing any previous timer before starting a new one keeps a single pending
            // auto-close, so rapid events restart the two-second window each time.
            RxUtils.dispose(disposableOfBonusPointsTimer)
            // Close the bonus points popup after two seconds
            disposableOfBonusPointsTimer = Observable.timer(2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { bonusPointPopupWindow?.dismiss() }
        })
    }

    /**
     * Expects the view to sit directly in a ConstraintLayout, or the cast throws. The margin is
     * 44dp while the keyboard is visible and 12dp otherwise; the params are reassigned so the
     * change is applied.
     */
    private fun View.marginBottom(isVisible: Boolean) {
        val lp = this.layoutParams as ConstraintLayout.LayoutParams
        lp.bottomMargin = (if (isVisible) 44 else 12).dp
        this.layoutParams = lp
    }

    /**
     * Binds every toolbar click. The camera, mic, speak-apply, expand and screenshot buttons go
     * through throttleFirst, so only the first click in each window (1 s or 400 ms) passes and the
     * rest are dropped.
     */
    private fun observeClicks() {
        // The confirmation appears only when an active-speaker list exists and is non-empty; with
        // no speakers the click does nothing.
        binding.downSeatIv.setOnClickListener { v ->
            routerViewModel.liveRoom.speakQueueVM.activeUserList?.let { listMedia ->
                if (!listMedia.isEmpty()) {
                    val builder =
                        ThemeMaterialDialogBuilder(v.context)
                    builder.content(getString(BaseR.string.bjy_base_turn_off_users))
                    builder.positiveText(getString(BaseR.string.base_confirm))
                    builder.positiveColorRes(BaseR.color.base_theme_live_product)
                    builder.onPositive { _: MaterialDialog?, _: DialogAction? ->
                        routerViewModel.liveRoom.speakQueueVM.closeAllSpeakers()
                    }
                    builder.negativeText(getString(BaseR.string.base_cancel))
                    builder.onNegative { dialog: MaterialDialog, _: DialogAction? ->
                        dialog.dismiss()
                    }
                    // Not cancelable, so the dialog closes only through its two buttons.
                    builder.cancelable(false).show()
                }
            }
        }
        // Assumes the host activity is LiveEERoomActivity; any other host makes this cast throw.
        binding.menuToolboxIv.setOnClickListener { (activity as LiveEERoomActivity).showToolboxWindow() }
        binding.btStartClass.setOnClickListener { routerViewModel.liveRoom.requestClassStart() }
        // Opening the list marks the hand-ups as read, which the hasRead observer turns into
        // hiding the counter badge.
        binding.ivHandsUpImg.setOnClickListener {
            showDialogFragment(handsUpListFragment)
            toolsViewModel.hasRead.value = true
        }

        binding.fullScreenIv.setOnClickListener {
            // Leaving full screen uses the Switchable stored in the switch2FullScreen pair; if
            // that is null, nothing happens and the orientation is not changed either.
            if (isFullScreen()) {
                routerViewModel.switch2FullScreen.value?.second?.let {
                    it.switchToFullScreen(false)
                    activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
            } else {
                // Entering full screen prefers the item last sent to switch2MaxScreen and falls
                // back to the recorded main video item.
                if (routerViewModel.switch2MaxScreen.value == null) {
                    routerViewModel.getMainVideoItem()?.switchToFullScreen(true)
                } else {
                    routerViewModel.switch2MaxScreen.value?.switchToFullScreen(true)
                }

                // Landscape is requested even if neither branch found an item to enlarge.
                activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
        }

        binding.menuQaIv.setOnClickListener {
            routerViewModel.actionShowQAInteractiveFragment.value = Unit
            routerViewModel.hasNewQa.value = false
        }
        // The camera checks run in order: class not started, broadcast running, screen sharing,
        // then clickableCheck. While screen sharing, a click asks to stop the share instead of
        // toggling the camera.
        var observable =
            RxUtils.clicks(binding.tvVideo).throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
        compositeDisposable.add(observable.subscribe {
            if (routerViewModel.isClassStarted().value != true) {
                showToastMessage(getString(R.string.pad_class_start_tip))
                return@subscribe
            }
            if (routerViewModel.broadcastStatus.value == true) {
                showToastMessage(getString(BaseR.string.bjy_live_broadcast_operate_tip))
            } else if (routerViewModel.liveRoom.recorder.isScreenSharing) {
                routerViewModel.actionCloseScreenShare.value = Unit
            } else if (!clickableCheck()) {
                showToastMessage(getString(R.string.live_frequent_error))
            } else {
                toolsViewModel.changeVideo()
            }
        })

        observable =
            RxUtils.clicks(binding.tvAudio).throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
        compositeDisposable.add(observable.subscribe {
            if (routerViewModel.isClassStarted().value != true) {
                showToastMessage(getString(R.string.pad_class_start_tip))
                return@subscribe
            }
            if (routerViewModel.broadcastStatus.value == true) {
                showToastMessage(getString(BaseR.string.bjy_live_broadcast_operate_tip))
            } else if (!clickableCheck()) {
                showToastMessage(getString(R.string.live_frequent_error))
            } else {
                // A student whose mic is not attached, in a room that enables the on/off-stage mic
                // tip and with isActiveUserAdd set, sends a mic request instead of toggling the
                // mic. Every other case toggles it directly.
                if (routerViewModel.isActiveUserAdd() &&
                    routerViewModel.liveRoom.currentUser.type == LPConstants.LPUserType.Student &&
                    routerViewModel.liveRoom.partnerConfig.enableTipOnOffStageMic &&
                    !routerViewModel.liveRoom.recorder.isAudioAttached
                ) {
                    showToastMessage(getString(R.string.bjy_base_request_open_mic_please_wait))
                    routerViewModel.liveRoom.speakQueueVM.requestMicApply()
                } else {
                    toolsViewModel.changeAudio()
                }
            }
        })

        observable =
            RxUtils.clicks(binding.tvSpeakApply).throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
        // Unlike the camera and mic buttons, this one checks liveRoom.isBroadcasting rather than
        // broadcastStatus, and it shows the hand-up error text when class has not started.
        compositeDisposable.add(observable.subscribe {
            if (routerViewModel.isClassStarted().value != true) {
                showToastMessage(getString(R.string.live_hand_up_error))
                return@subscribe
            }
            if (routerViewModel.liveRoom.isBroadcasting) {
                showToastMessage(getString(BaseR.string.bjy_live_broadcast_operate_tip))
            } else if (!clickableCheck()) {
                showToastMessage(getString(R.string.live_frequent_error))
            } else {
                toolsViewModel.speakApply()
            }
        })

        // Expanding the menu only posts true for whatever observes action2MenuDialog; this
        // fragment does not open the dialog itself.
        observable =
            RxUtils.clicks(binding.menuExpandIv).throttleFirst(400, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
        compositeDisposable.add(observable.subscribe { routerViewModel.action2MenuDialog.value = true })

        // The screenshot button is hidden when screenshots are disabled, but its click stream is
        // still bound below.
        binding.screenShotIv.isVisible = !routerViewModel.disableScreenshot()

        observable =
            RxUtils.clicks(binding.screenShotIv).throttleFirst(400, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
        compositeDisposable.add(observable.subscribe { routerViewModel.actionScreenShot.value = Unit })

        // Posts an empty string as the initial text for the send-message screen.
        binding.floatingTv.setOnClickListener {
            routerViewModel.actionShowSendMessageFragment.value = ""
        }
    }

    /**
     * Uses observeForever, which is not tied to any lifecycle; onDestroyView removes each of these
     * three observers.
     */
    override fun observeActions() {
        super.observeActions()
        routerViewModel.actionNavigateToMain.observeForever(navigateToMainObserver)
        routerViewModel.switch2FullScreen.observeForever(switch2FullScreenObserver)
        routerViewModel.switch2MaxScreen.observeForever(switch2MaxScreenObserver)
    }

    /**
     * Shows the floating chat only when auto video full screen is enabled in partnerConfig and the
     * video is in full screen. It is then hidden again unless showFloatChat is not false and
     * either warming-up video is off or class has started.
     */
    private fun updateFloatChatVisible() {
        binding.floatingRecycler.isVisible =
            isShowChatFloat() && isVideoFullScreen()
        binding.floatingTv.isVisible =
            isShowChatFloat() && isVideoFullScreen()
        // A null showFloatChat counts as allowed. For example, showFloatChat null with warming-up
        // video on and class not started gives false on the right side, so both views are hidden.
        if (!(routerViewModel.showFloatChat.value != false && (!routerViewModel.liveRoom.speakQueueVM.enableWarmingUpVideo() || routerViewModel.liveRoom.isClassStarted))) {
            binding.floatingRecycler.isVisible = false
            binding.floatingTv.isVisible = false
        }
    }

    private fun isShowChatFloat(): Boolean {
        return routerViewModel.liveRoom.partnerConfig.isEnableAutoVideoFullscreen
    }

    /**
     * In the live-wall template the full-screen button exists only while in full screen, matching
     * the hide done in init.
     */
    private fun updateWhenFullScreenChange(isFullScreen: Boolean) {
        if (isLiveWall) {
            binding.fullScreenIv.isVisible = isFullScreen
        }

        // After the chat tab has been selected, the two bottom containers sit flush in full screen
        // and 60dp up otherwise.
        if (isFirstChatMargin) {
            val px60 = 60.dp
            val leftParams = binding.leftContainer.layoutParams as ConstraintLayout.LayoutParams
            leftParams.bottomMargin = if (isFullScreen) 0 else px60
            binding.leftContainer.layoutParams = leftParams
            val rightParams = binding.rightContainer.layoutParams as ConstraintLayout.LayoutParams
            rightParams.bottomMargin = if (isFullScreen) 0 else px60
            binding.rightContainer.layoutParams = rightParams
        }
    }

    /**
     * The pair's first value says whether full screen is being entered and its second names the
     * item involved. Button visibility, selection and margins are refreshed on every emission
     * before the enter or exit specific work.
     */
    private val switch2FullScreenObserver =
        Observer<Pair<Boolean, Switchable?>> {
            it ?: return@Observer
            binding.menuQaIv.isVisible = enableQaBtn()
            updateAVButtonVisibility()
            binding.fullScreenIv.isSelected = isFullScreen()
            updateWhenFullScreenChange(isFullScreen())
            // Entering full screen with any item other than the PPT view hides the toolbox; a PPT
            // view in full screen keeps it.
            if (it.first) {
                if (it.second != null && it.second !is PadPPTView) {
                    binding.menuToolboxIv.isVisible = false
                }
                // A new LinearLayoutManager with stackFromEnd is set on each entry, so the list
                // fills from the bottom.
                val layoutManager = LinearLayoutManager(context)
                layoutManager.stackFromEnd = true
                binding.floatingRecycler.layoutManager = layoutManager
                binding.floatingRecycler.adapter = floatingChatFullScreenAdapter
                // The adapter is subscribed on entry and unsubscribed on exit under the same
                // config check, so the calls pair up as long as that setting does not change in
                // between.
                if (isShowChatFloat()) {
                    floatingChatFullScreenAdapter.subscribe()
                }
            } else {
                if (isShowChatFloat()) {
                    floatingChatFullScreenAdapter.unSubscribe()
                }
                if (it.second != null && it.second !is PadPPTView) {
                    binding.menuToolboxIv.isVisible = checkToolboxCanUse()
                }
            }
            updateFloatChatVisible()
            checkWarmingUpVideoPlaying()
        }

    /**
     * Records the item when it is the main item, so the full-screen button's fallback
     * getMainVideoItem returns it later.
     */
    private val switch2MaxScreenObserver =
        Observer<Switchable?> {
            it ?: return@Observer
            if (it.getSwitchableType() == SwitchableType.MainItem) {
                routerViewModel.setMainVideoItem(it)
            }

            checkWarmingUpVideoPlaying()
        }

    /**
     * A false value hides the floating chat outright; a true value still has to pass the checks in
     * updateFloatChatVisible.
     */
    private val floatingChatObserver =
        Observer<Boolean> {
            if (it) {
                updateFloatChatVisible()
            } else {
                binding.floatingRecycler.isVisible = false
                binding.floatingTv.isVisible = false
            }
        }

    /**
     * Runs when the room is ready: it gets or creates the activity-scoped ToolsViewModel,
     * subscribes it and then starts the observers that read it. The order matters because
     * observeToolsViewModel reads toolsViewModel.
     */
    private fun observeSuccess() {
        activity?.let {
            // Scoped to the activity, so the factory builds a ToolsViewModel only when the
            // activity has none yet; otherwise the existing one is returned.
            toolsViewModel =
                ViewModelProvider(it, BaseViewModelFactory {
                    ToolsViewModel(
                        routerViewModel
                    )
                }).get(
                    ToolsViewModel::class.java
                )
        }
        toolsViewModel.subscribe()
        observeToolsViewModel()
        observeRouterViewModel()
        // An industryType of 1 hides the speak-request wrapper whatever the role.
        if (routerViewModel.liveRoom.partnerConfig.industryType == 1) binding.rlSpeakWrapper.visibility =
            View.GONE

        // The button that turns off all active users is shown only to a teacher, and only when
        // partnerConfig enables it.
        if (routerViewModel.liveRoom.getCurrentUser().type == LPConstants.LPUserType.Teacher && routerViewModel.liveRoom.partnerConfig.enableTurnOffAllActiveUsers) {
            binding.downSeatIv.visibility = View.VISIBLE
        } else {
            binding.downSeatIv.visibility = View.GONE
        }
    }

    /**
     * Maps each ToolsViewModel event to a UI change; observers are tied to the fragment's
     * lifecycle.
     */
    private fun observeToolsViewModel() {
        toolsViewModel.showToastMessage.observe(this) {
            showToastMessage(getString(it))
        }
        toolsViewModel.showTeacherMenu.observe(this) {
            showTeacherMenu()
        }
        toolsViewModel.showStudentMenu.observe(this) {
            showStudentMenu()
        }
        toolsViewModel.showSpeakApplyCanceled.observe(this) {
            showSpeakApplyCanceled()
        }
        toolsViewModel.showAutoSpeak.observe(this) {
            showAutoSpeak()
        }
        toolsViewModel.showSpeakInviteDlg.observe(this) { showSpeakInviteDlg(it) }
        toolsViewModel.setAudition.observe(this) {
            setAudition()
        }
        toolsViewModel.showVideoStatus.observe(this) {
            showVideoStatus(it)
        }

        toolsViewModel.showAudioStatus.observe(this) {
            showAudioStatus(it)
        }

        toolsViewModel.enableSpeakerMode.observe(this) {
            if (it) {
                enableSpeakerMode()
            } else {
                // When speaker mode ends, the router's active-user flag is cleared before the
                // camera and mic buttons are hidden.
                toolsViewModel.routerViewModel.setActiveUserAdd(false)
                disableSpeakerMode()
            }
        }
        toolsViewModel.showForceSpeakDenyByServer.observe(this) {
            showForceSpeakDenyByServer()
        }
        toolsViewModel.showSpeakClosedByServer.observe(this) {
            showSpeakClosedByServer()
        }
        toolsViewModel.showSpeakApplyAgreed.observe(this) {
            showSpeakApplyAgreed()
        }
        toolsViewModel.showSpeakApplyDisagreed.observe(this) {
            showSpeakApplyDisagreed()
        }
        toolsViewModel.showForceSpeak.observe(this) {
            showForceSpeak()
        }
        toolsViewModel.showSpeakClosedByTeacher.observe(this) {
            showSpeakClosedByTeacher()
        }
        // The emitted value is the remaining time and maxDuration is the total; together they give
        // the countdown ratio.
        toolsViewModel.showSpeakApplyCountDown.observe(this) {
            showSpeakApplyCountDown(it, toolsViewModel.maxDuration)
        }

        toolsViewModel.showForceSpeakDlg.observe(this) {
            showForceSpeakDlg(it)
        }
        // Read hides only the counter and leaves the hand-up icon. Unread shows or hides both
        // depending on whether handsUpList is empty, which assumes handsUpList has a value.
        toolsViewModel.hasRead.observe(this) { hasRead ->
            if (hasRead) {
                binding.tvHandsUpCount.visibility = View.GONE
            } else {
                if (toolsViewModel.handsUpList.value!!.isEmpty()) {
                    binding.ivHandsUpImg.visibility = View.GONE
                    binding.tvHandsUpCount.visibility = View.GONE
                } else {
                    binding.ivHandsUpImg.visibility = View.VISIBLE
                    binding.tvHandsUpCount.visibility = View.VISIBLE
                    // Counts above 99 show "···" instead of a number; for example, 100 hand-ups
                    // show "···" and 5 show "5".
                    binding.tvHandsUpCount.text =
                        if (toolsViewModel.handsUpList.value!!.size > 99) {
                            "···"
                        } else {
                            "" + toolsViewModel.handsUpList.value!!.size
                        }
                }
            }
        }
    }

    /**
     * Observes router state that governs the toolbar's layout and the class-state, class-end, QA
     * and roll-call indicators.
     */
    private fun observeRouterViewModel() {
        routerViewModel.interactiveIndex.observe(this) {
            it ?: return@observe
            // Index 0 shows both bottom containers and any other index hides them. Index 0 with
            // "chat" also turns on the chat margins and applies the non-full-screen 60dp layout at
            // once.
            if (it.first == 0) {
                binding.leftContainer.visibility = View.VISIBLE
                binding.rightContainer.visibility = View.VISIBLE
                if ("chat" == it.second) {
                    isFirstChatMargin = true
                    updateWhenFullScreenChange(false)
                }
            } else {
                binding.leftContainer.visibility = View.GONE
                binding.rightContainer.visibility = View.GONE
            }
        }

        // Once class starts, the start button goes away. In Single, SmallGroup or OneOnOne rooms,
        // a student who is not auditing also has the speak wrapper hidden.
        routerViewModel.isClassStarted().observe(this) {
            if (it == true) {
                binding.btStartClass.visibility = View.GONE
                if (isAutoSpeak() && routerViewModel.liveRoom.currentUser.type == LPConstants.LPUserType.Student && !routerViewModel.liveRoom.isAudition() ) {
                    showAutoSpeak()
                }
                showBottomMenu()
            } else {
                // Before class starts, the start button is shown only if enableStartClass allows
                // it for this room.
                binding.btStartClass.visibility =
                    if (enableStartClass(routerViewModel.liveRoom)) View.VISIBLE else View.GONE
                hideBottomMenu()
            }
        }

        // Any non-null class-end value shows the class-end toast.
        routerViewModel.classEnd.observe(this) {
            it ?: return@observe
            showToastMessage(
                getString(BaseR.string.live_message_le, getString(CoreR.string.lp_override_class_end))
            )
        }

        // This is checked once when the observers are set up, so the new-QA tip is wired only if
        // the QA button was enabled at that time.
        if (enableQaBtn()) {
            routerViewModel.hasNewQa.observe(this) {
                // The tip shows only for a new question while the QA panel is closed.
                binding.qaTip.isVisible = it == true && !routerViewModel.isQaOpen()
            }
        }

        routerViewModel.showRollCall.observe(this) {
            it ?: return@observe
            // A null value or a first value of -1 is ignored; otherwise the toolbox tip appears
            // when roll call is enabled.
            if (it.first == -1) return@observe
            if (enableRollCall(routerViewModel.liveRoom)) {
                binding.toolboxTip.visibility = View.VISIBLE
            }

        }
        // Only a false value seen by a teacher or assistant clears the toolbox tip.
        routerViewModel.dismissRollCall.observe(this) {
            if (it == false && routerViewModel.liveRoom.isTeacherOrAssistant)
                binding.toolboxTip.visibility = View.GONE
        }
        routerViewModel.showFloatChat.observe(this, floatingChatObserver)
    }

    /**
     * Reads partnerConfig.liveHideStudentCamera directly, while updateAVButtonVisibility uses the
     * liveHideStudentCamera() helper; the mic button is always shown.
     */
    private fun enableSpeakerMode() {
        if (routerViewModel.liveRoom.partnerConfig.liveHideStudentCamera != 1) {
            binding.tvVideo.visibility = View.VISIBLE
        }
        binding.tvAudio.visibility = View.VISIBLE
    }

    private fun disableSpeakerMode() {
        binding.tvVideo.visibility = View.GONE
        binding.tvAudio.visibility = View.GONE
    }

    private fun updateAVButtonVisibility() {
        // Warming-up video, full screen, and mock or push live each hide both buttons. Otherwise
        // they are shown only while speaker mode is on, the video button not where the room hides
        // the students' camera; when it is off their visibility is left unchanged.
        if (enableWarmingUpVideo() || isFullScreen() || isMockOrPushLive()) {
            binding.tvVideo.visibility = View.GONE
            binding.tvAudio.visibility = View.GONE
        } else if (toolsViewModel.enableSpeakerMode.value == true) {
            if (!liveHideStudentCamera()) binding.tvVideo.visibility = View.VISIBLE
            binding.tvAudio.visibility = View.VISIBLE
        }
    }

    /**
     * An invite of 0 closes a showing invite dialog. Any other value opens one unless one is
     * already showing, so repeated invites do not stack.
     */
    private fun showSpeakInviteDlg(invite: Int) {

        if (invite == 0) {
            if (speakInviteDlg != null && speakInviteDlg?.isShowing == true) {
                speakInviteDlg?.dismiss()
            }
            return
        }
        if (speakInviteDlg != null && speakInviteDlg?.isShowing == true) {
            return
        }
        // The dialog is stored even when canShowDialog fails, but it is then not shown. Agreeing
        // answers 1, closes the dialog and leaves full screen; declining answers 0.
        context?.let {
            speakInviteDlg =
                ThemeMaterialDialogBuilder(it)
                    .content(BaseR.string.live_invite_speak_tip)
                    .positiveText(getString(BaseR.string.live_agree))
                    .negativeText(getString(BaseR.string.live_disagree))
                    .cancelable(false)
                    .onPositive { materialDialog: MaterialDialog, _: DialogAction? ->
                        toolsViewModel.onSpeakInvite(1)
                        materialDialog.dismiss()
                        routerViewModel.exitFullScreen()
                    }
                    .onNegative { dialog: MaterialDialog, _: DialogAction? ->
                        toolsViewModel.onSpeakInvite(0)
                        dialog.dismiss()
                    }
                    .build()
            if (canShowDialog()) {
                speakInviteDlg?.show()
            }
        }

    }

    /**
     * Auditing users get neither camera nor mic buttons.
     */
    private fun setAudition() {
        binding.tvAudio.visibility = View.GONE
        binding.tvVideo.visibility = View.GONE
    }

    /**
     * Updates the button's checked state to match the camera and tells the user in a toast;
     * showAudioStatus does the same for the mic.
     */
    private fun showVideoStatus(isOn: Boolean) {
        binding.tvVideo.isChecked = isOn
        showToastMessage(getString(if (isOn) R.string.live_camera_on else R.string.live_camera_off))
    }

    private fun showAudioStatus(isOn: Boolean) {
        binding.tvAudio.isChecked = isOn
        showToastMessage(getString(if (isOn) R.string.live_mic_on else R.string.live_mic_off))
    }

    /**
     * Server-side denial resets the speak button to unchecked and hides the countdown, keeping its
     * layout space with INVISIBLE rather than GONE.
     */
    private fun showForceSpeakDenyByServer() {
        showToastMessage(getString(R.string.live_force_speak_closed_by_server))
        binding.tvSpeakApply.isChecked = false
        binding.tvCountDown.visibility = View.INVISIBLE
    }

    private fun showSpeakClosedByServer() {
        showToastMessage(getString(R.string.live_media_speak_closed_by_server))
        binding.tvSpeakApply.isChecked = false
        binding.tvCountDown.visibility = View.INVISIBLE
    }

    /**
     * Teachers never see the speak-request button, and the toolbox shows only when at least one
     * tool is enabled.
     */
    private fun showTeacherMenu() {
        binding.menuToolboxIv.isVisible = checkToolboxCanUse()
        binding.tvSpeakApply.visibility = View.GONE
    }

    private fun showStudentMenu() {
        binding.tvSpeakApply.visibility = View.VISIBLE
    }

    /**
     * Returns true as soon as any entry is enabled; an empty or all-false array gives false.
     */
    private fun checkToolboxCanUse(): Boolean {
        val array = ToolboxWindow.getEnableArray(
            routerViewModel.liveRoom,
            routerViewModel.isLiveEE()
        )
        for (enable in array) {
            if (enable) {
                return true
            }
        }
        return false
    }

    /**
     * With auto speak, students join without asking, so the whole speak-request wrapper is hidden.
     */
    private fun showAutoSpeak() {
        binding.rlSpeakWrapper.visibility = View.GONE
    }

    private fun showSpeakApplyAgreed() {
        showToastMessage(getString(R.string.live_media_speak_apply_agree))
        binding.tvSpeakApply.isChecked = true
        binding.tvCountDown.visibility = View.INVISIBLE
    }

    /**
     * Re-enables the speak button, as showSpeakApplyCanceled also does, so the user can apply
     * again.
     */
    private fun showSpeakApplyDisagreed() {
        binding.tvSpeakApply.isEnabled = true
        binding.tvSpeakApply.isChecked = false
        showToastMessage(getString(R.string.live_media_speak_apply_disagree))
        binding.tvCountDown.visibility = View.INVISIBLE
    }

    /**
     * Only the latest tip is shown: a force-speak dialog still on screen is replaced, and full
     * screen is left first so the dialog is visible.
     */
    private fun showForceSpeakDlg(tipRes: Int) {
        if (canShowDialog()) {
            routerViewModel.exitFullScreen()

            if (forceSpeakDlg != null && forceSpeakDlg?.isShowing == true) {
                forceSpeakDlg?.dismiss()
            }
            context?.let {
                forceSpeakDlg = ThemeMaterialDialogBuilder(it)
                    .content(tipRes)
                    .positiveText(getString(R.string.live_i_got_it))
                    .onPositive { materialDialog: MaterialDialog, _: DialogAction? ->
                        materialDialog.dismiss()
                    }
                    .canceledOnTouchOutside(true)
                    .build()
                // canShowDialog is checked again just before showing, after the dialog has been
                // built.
                if (canShowDialog()) {
                    forceSpeakDlg?.show()
                }
            }
        }
    }

    /**
     * Covers speaking closed by the teacher or a forced speak turn; both only set the checked
     * state and hide the countdown.
     */
    private fun showSpeakClosedByTeacher() {
        binding.tvSpeakApply.isChecked = false
        binding.tvCountDown.visibility = View.INVISIBLE
    }

    private fun showSpeakApplyCanceled() {
        binding.tvSpeakApply.isEnabled = true
        binding.tvSpeakApply.isChecked = false
        binding.tvCountDown.visibility = View.INVISIBLE
    }

    private fun showForceSpeak() {
        binding.tvSpeakApply.isChecked = true
        binding.tvCountDown.visibility = View.INVISIBLE
    }

    /**
     * Called for each countdown tick. The ring shows remaining over total as a float; for example,
     * 15 of 30 gives 0.5.
     */
    fun showSpeakApplyCountDown(countDownTime: Int, total: Int) {
        binding.tvCountDown.visibility = View.VISIBLE
        binding.tvCountDown.setRatio(countDownTime.toFloat() / total)
    }

    /**
     * These three room types let students speak without applying.
     */
    private fun isAutoSpeak(): Boolean {
        return routerViewModel.liveRoom.roomInfo.roomType == LPConstants.LPRoomType.Single ||
                routerViewModel.liveRoom.roomInfo.roomType == LPConstants.LPRoomType.SmallGroup ||
                routerViewModel.liveRoom.roomInfo.roomType == LPConstants.LPRoomType.OneOnOne
    }

    /**
     * Hides the bottom containers when warming-up video is enabled and otherwise calls
     * showBottomMenu.
     */
    private fun checkWarmingUpVideoPlaying() {
        if (enableWarmingUpVideo()) {
            hideBottomMenu()
        } else {
            showBottomMenu()
        }
    }

    private fun showBottomMenu() {
        routerViewModel.liveRoom.speakQueueVM.enableWarmingUpVideo().let {
            if (!it) return
        }

        binding.leftContainer.visibility = View.VISIBLE
        binding.rightContainer.visibility = View.VISIBLE
    }

    /**
     * Hides the containers only when the speak queue reports warming-up video enabled; otherwise
     * it returns without changing them.
     */
    private fun hideBottomMenu() {
        routerViewModel.liveRoom.speakQueueVM.enableWarmingUpVideo().let {
            if (!it) return
        }

        binding.leftContainer.visibility = View.GONE
        binding.rightContainer.visibility = View.GONE
    }

    companion object {
        fun newInstance(): LiveEEToolsFragment {
            return LiveEEToolsFragment()
        }
    }
}
