/*
 * Hosts the live room screen. It wires the video, tools, slide, speaker and discussion fragments,
 * and it keeps a toolbox layer of pop-up windows with a shadow behind them. Requests from the
 * shared router view model come in through LiveData observers and Rx subscriptions, and they open
 * or close those windows, menus and dialogs. Layout depends on requestedOrientation: windows are
 * placed by it when shown, and they are placed again by refreshLayoutRunnable after a
 * configuration change. The observers and subscriptions are set up in observeActions and
 * observeSuccess, after room entry succeeds. removeObservers and release take them down again.
 */
package com.baijiayun.liveuiee

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.baijiayun.bjyutils.kt.getDp
import com.baijiayun.bjyutils.kt.removeViewFromParent
import com.baijiayun.bjyutils.reactivex.RxUtils
import com.baijiayun.bjyutils.screen.DisplayUtils
import com.baijiayun.livebase.context.LPConstants
import com.baijiayun.livebase.context.LPError
import com.baijiayun.livebase.utils.FileUtils
import com.baijiayun.livebase.utils.ThemeDataUtil
import com.baijiayun.livecore.LiveSDK
import com.baijiayun.livecore.models.LPBJTimerModel
import com.baijiayun.livecore.models.LPBranchHallInfo
import com.baijiayun.liveuibase.announcement.AnnouncementPresenter
import com.baijiayun.liveuibase.base.BaseUIConstant
import com.baijiayun.liveuibase.base.BaseWindow
import com.baijiayun.liveuibase.base.LiveRoomActivity
import com.baijiayun.liveuibase.chat.DiscussionFragment
import com.baijiayun.liveuibase.listeners.CallbackManager
import com.baijiayun.liveuibase.listeners.share.LPShareListener
import com.baijiayun.liveuibase.listeners.share.LPShareModel
import com.baijiayun.liveuibase.liveshow.shop.ShopContainerFragment
import com.baijiayun.liveuibase.liveshow.shop.ShopExplainFragment
import com.baijiayun.liveuibase.speaklist.Switchable
import com.baijiayun.liveuibase.speaklist.SwitchableStatus
import com.baijiayun.liveuibase.speaklist.item.LocalItem
import com.baijiayun.liveuibase.toolbox.ToolboxWindow
import com.baijiayun.liveuibase.toolbox.answerer.AdminAnswererWindow
import com.baijiayun.liveuibase.toolbox.answerer.AnswererWindow
import com.baijiayun.liveuibase.toolbox.bonuspoints.BonusPointsWindow
import com.baijiayun.liveuibase.toolbox.livetimer.TimerPresenter
import com.baijiayun.liveuibase.toolbox.livetimer.TimerWindow
import com.baijiayun.liveuibase.toolbox.questionanswer.QAInteractiveWindow
import com.baijiayun.liveuibase.toolbox.redpacket.RedPacketPublishWindow
import com.baijiayun.liveuibase.toolbox.responder.ResponderWindow
import com.baijiayun.liveuibase.utils.isAdmin
import com.baijiayun.liveuibase.utils.showToastMessage
import com.baijiayun.liveuibase.widgets.dialog.CDNSwitchDialog
import com.baijiayun.liveuibase.widgets.dialog.ThemeMaterialDialogBuilder
import com.baijiayun.liveuibase.widgets.dialog.showClassSwitchDialog
import com.baijiayun.liveuibase.widgets.setting.SettingWindow
import com.baijiayun.liveuibase.widgets.setting.fragment.SettingOtherFragment
import com.baijiayun.liveuiee.common.CommonModel
import com.baijiayun.liveuiee.common.LiveEECommonDialog
import com.baijiayun.liveuiee.databinding.BjyEeActivityLiveRoomBinding
import com.baijiayun.liveuiee.menu.announcement.LiveEEAnnouncementWindow
import com.baijiayun.liveuiee.menu.pptmanage.PPTManagerWindow
import com.baijiayun.liveuiee.spealist.LiveEESpeakFragment
import com.baijiayun.liveuiee.widget.ClickFrameLayout
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.net.MalformedURLException
import java.net.URL
import java.util.concurrent.TimeUnit

/**
 * Implements ToolboxWindow.OnClickListener so that picks in the toolbox picker come back here.
 * Most tool handlers below first destroy the picker window and clear toolboxWindow, so only the
 * chosen tool stays on the toolbox layer.
 */
class LiveEERoomActivity : LiveRoomActivity(), ToolboxWindow.OnClickListener {

    /**
     * Height in pixels for toolbox windows in portrait. It starts at 400 and is replaced in
     * initView by the measured height of interactionFragmentContainer once that view has been laid
     * out.
     */
    private var defaultWindowHeight = 400
    private lateinit var binding: BjyEeActivityLiveRoomBinding
    /**
     * Created in code rather than inflated. initView gives it a generated id so a fragment
     * transaction can place the interactive fragment inside it, and the fullscreen observer moves
     * this one view between interactionFragmentContainer and fullscreenContainer.
     */
    private val pptContainer: FrameLayout by lazy { FrameLayout(this) }
    /**
     * Created on first use with a callback that sets action2Discussion to false. The
     * action2Discussion observer in observeSuccess reacts to that by hiding the fragment and its
     * container.
     */
    private val discussionFragment: DiscussionFragment by lazy { DiscussionFragment(discussionFragmentCallback(this)) }

    /**
     * Registered with observeForever in observeSuccess, so it is not bound to the activity
     * lifecycle and has to be removed in removeObservers. The pair's first value is true to enter
     * fullscreen and false to leave it. The second value is the switchable item involved, and it
     * may be null.
     */
    private val switch2FullScreenObserver: Observer<Pair<Boolean, Switchable?>> by lazy {
        Observer<Pair<Boolean, Switchable?>> { pair ->
            pair ?: return@Observer
            if (pair.first) {
                // Landscape is forced only when the activity currently asks for portrait. Any
                // other requested orientation is left unchanged.
                if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                }
                // In the LIVE_WALL template only the item's own view goes fullscreen. It is
                // detached first because addView fails on a view that already has a parent.
                if (routerViewModel.liveRoom.templateType == LPConstants.TemplateType.LIVE_WALL) {
                    val view = pair.second?.view
                    view.removeViewFromParent()
                    binding.fullscreenContainer.addView(view, MATCH_PARENT, MATCH_PARENT)
                } else {
                    // In the other templates the whole slide container, with the interactive
                    // fragment inside it, moves to the fullscreen container.
                    pptContainer.removeViewFromParent()
                    binding.fullscreenContainer.addView(pptContainer, MATCH_PARENT, MATCH_PARENT)
                }
            } else {
                // Portrait is restored only when landscape was requested, mirroring the check on
                // entry.
                if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
                if (routerViewModel.liveRoom.templateType == LPConstants.TemplateType.LIVE_WALL) {
                    // Clearing the fullscreen container detaches the wall item's view before it is
                    // asked to switch back to its previous place.
                    binding.fullscreenContainer.removeAllViews()
                    pair.second?.let {
                        if (it.switchableStatus == SwitchableStatus.SpeakList) {
                            it.switchToSpeakList()
                        } else {
                            it.switchToMainScreen()
                        }
                    }
                } else {
                    pptContainer.removeViewFromParent()
                    // The slide container goes back to the interaction container at full size. The
                    // item is then returned to the place named by its switchableStatus, and any
                    // other status leaves it alone.
                    binding.interactionFragmentContainer.addView(pptContainer, MATCH_PARENT, MATCH_PARENT)
                    pair.second?.let {
                        when (it.switchableStatus) {
                            SwitchableStatus.SpeakList -> it.switchToSpeakList()
                            SwitchableStatus.MaxScreen -> {
                                // 占位窗口在主屏非占位时回到主屏
                                if (it.isPlaceholderItem && routerViewModel.mainVideoItem?.isPlaceholderItem != true) {
                                    it.switchToMainScreen()
                                } else {
                                    // Reached when the item is not a placeholder, or when the main
                                    // video item exists and is itself a placeholder. If the main
                                    // video item is null, the comparison with true fails, so a
                                    // placeholder goes to the main screen instead.
                                    it.switchToMaxScreen()
                                }
                            }
                            SwitchableStatus.MainVideo -> it.switchToMainScreen()
                            else -> {}
                        }
                    }
                }
            }
        }
    }

    /**
     * Places the orientation-dependent views again. onConfigurationChanged posts it to the root
     * view, and release removes it so it cannot run after teardown. It reads requestedOrientation,
     * not the new Configuration, so the layout follows what the activity asked for.
     */
    private val refreshLayoutRunnable = Runnable {
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            timerShowyFragmentAssignParentView.layoutParams =
                (timerShowyFragmentAssignParentView.layoutParams as ConstraintLayout.LayoutParams).apply {
                    topToBottom = ConstraintLayout.LayoutParams.UNSET
                    // The timer container is pinned to the parent top.
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    topMargin = 0
                }

            // In landscape the toolbox layer takes the end half of the screen at full height. For
            // example, a screen 1920 px wide gives a layer 960 px wide.
            if (toolboxLayer != null) {
                (toolboxLayer!!.layoutParams as FrameLayout.LayoutParams).run {
                    topMargin = 0
                    width = DisplayUtils.getScreenWidthPixels(this@LiveEERoomActivity) / 2
                    height = ViewGroup.LayoutParams.MATCH_PARENT
                    gravity = Gravity.END
                    toolboxLayer!!.layoutParams = this
                }
            }

            // In landscape the answerer window floats at the top end with 12dp margins and wraps
            // its content. The double-bang on view assumes an existing window always has a view.
            if (answererWindow != null) {
                (answererWindow!!.view!!.layoutParams as FrameLayout.LayoutParams).run {
                    topMargin = 12.getDp()
                    marginEnd = 12.getDp()
                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                    gravity = Gravity.END
                    answererWindow!!.view!!.layoutParams = this
                }
            }
        } else {
            // In portrait the timer container sits below the main video container, pushed down by
            // one interactive tab item height, so it clears the tab strip.
            timerShowyFragmentAssignParentView.layoutParams =
                (timerShowyFragmentAssignParentView.layoutParams as ConstraintLayout.LayoutParams).apply {
                    topToBottom = R.id.main_video_fragment_container
                    topToTop = ConstraintLayout.LayoutParams.UNSET
                    topMargin = resources.getDimensionPixelSize(R.dimen.interactive_tab_item_height)
                }

            // In portrait the toolbox layer spans the full width at the bottom, with the height
            // measured in initView, or 400 px if that measure has not run yet.
            if (toolboxLayer != null) {
                (toolboxLayer!!.layoutParams as FrameLayout.LayoutParams).run {
                    topMargin = 0
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                    height = defaultWindowHeight
                    gravity = Gravity.BOTTOM
                    toolboxLayer!!.layoutParams = this
                }
            }

            // In portrait the answerer window is a full-width bottom sheet with no margins, the
            // same layout that showWindow gives it when first shown in portrait.
            if (answererWindow != null) {
                (answererWindow!!.view!!.layoutParams as FrameLayout.LayoutParams).run {
                    topMargin = 0
                    marginEnd = 0
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                    gravity = Gravity.BOTTOM
                    answererWindow!!.view!!.layoutParams = this
                }
            }
        }

        // The showy timer is shown again only when its fragment is attached and the presenter
        // still holds a timer model. This places it in the container that was just moved.
        if (timerShowyFragment?.isAdded == true) {
            if (showyTimerPresenter?.getLPBJTimerModel() != null) {
                showTimerShowy(showyTimerPresenter?.getLPBJTimerModel()!!)
            }
        }

        //抢答按钮横竖屏切换处理
        responderRobButton?.let {
            // The responder button is moved only while it is still a child of its container. A
            // null container maps to -1, so it is skipped just like a detached button.
            if ((responderButtonContainer?.indexOfChild(it) ?: -1) != -1) {
                it.changePositionRandom(responderButtonContainer)
            }
        }

        // The lottery bubble is placed again for the new orientation. After that, the answerer
        // window is told about the change only if it is an AnswererWindow and the answer layer is
        // not empty.
        changeLotteryLayoutParams()

        //答题器自适应
        answererWindow.takeIf { it is AnswererWindow }?.takeIf { binding.liveAnswerLayer.childCount != 0 }
            ?.also { (it as AnswererWindow).changeOrientation() }
    }

    /**
     * Seconds since the last tap on the main video area. The one-second ticker started in
     * initEnterRoomSuccess counts it up, and a tap resets it to 0.
     */
    private var noTouchTime = 0
    /**
     * The auto-hide ticker. release disposes it.
     */
    private var disposeOfAutoHide: Disposable? = null
    /**
     * Whether the room title is showing. It mirrors roomTitleTv's visibility so the ticker only
     * hides a title that is shown.
     */
    private var showTitle: Boolean = true
    /**
     * The window fields below hold the current instance of each pop-up, or null after it is
     * dismissed. The navigate methods reuse an instance only while its isDestroy is false, so a
     * destroyed instance left in a field is replaced on the next open.
     */
    private var pptManageWindow: PPTManagerWindow? = null
    private var qaInteractiveWindow: QAInteractiveWindow? = null
    private var liveEEAnnouncementWindow: LiveEEAnnouncementWindow? = null
    private var settingWindow: SettingWindow? = null
    private var bonusPointsWindow: BonusPointsWindow? = null
    private var toolboxWindow: LiveEEToolboxWindow? = null
    private var disposableOfClassSwitch: Disposable? = null
    /**
     * The menu dialog that is open now. onSwitchClass pushes updated items into it.
     */
    private var commonDialog: LiveEECommonDialog? = null
    /**
     * Whether the floating chat is shown. The menu's type 9 entry flips it, and the same entry
     * uses it to pick its icon.
     */
    private var showChat = true
    /**
     * Rebuilt from scratch each time the menu opens. It is kept as a field so onSwitchClass can
     * find the class-switch entry and update it in place.
     */
    private val menuList = arrayListOf<CommonModel>()
    /**
     * One CDN dialog is reused. Its count and index are set again before each show.
     */
    private val cdnSwitchDialog = CDNSwitchDialog()
    private var disposableOfLotteryTimer: Disposable? = null
    private var disposableOfBranchHall: Disposable? = null
    /**
     * Last value chosen in the settings window's music mode switch. observeSuccess applies it to
     * the recorder only when it is true.
     */
    private var isMusicModeOn = false

    /**
     * The binding must be inflated before the base-class container fields are assigned. Those
     * fields are set before enterRoom is called, so room entry and later window placement find
     * them set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = BjyEeActivityLiveRoomBinding.inflate(layoutInflater)
        setContentView(binding.root)
        rootContainer = binding.root
        marqueeContainer = binding.root // 跑马灯在根布局
        toolboxLayer = binding.liveToolboxLayer
        timerShowyFragmentAssignParentView = binding.timerShowyContainer
        responderButtonContainer = binding.responderButtonContainer

        // This global SDK flag is set to false before entering the room.
        LiveSDK.IS_TRTC_VIDEO_RESOLUTION_MODE_LANDSCAPE = false
        enterRoom()
    }

    /**
     * Landscape turns the window fullscreen, hiding the status bar, and portrait clears that flag
     * again.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }

        // The layout refresh is posted only once the live room exists, because the runnable reads
        // state filled in after entry. Posting defers it until this callback has returned.
        if (routerViewModel.isLiveRoomInitialized()) {
            binding.root.post(refreshLayoutRunnable)
        }
    }

    // 滚动消息
    override fun getMsgWallTextView(): TextView {
        return binding.msgWallTv
    }

    /**
     * The theme is set up from the room's custom color before the background color attribute is
     * read, so the root picks up the room's own color.
     */
    override fun initView() {
        super.initView()

        ThemeDataUtil.initThemeConfig(routerViewModel.liveRoom.roomInfo.customColor)
        skinInflateFactory.updateTheme(ThemeDataUtil.getThemeConfig())

        rootContainer.setBackgroundColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(this, com.baijiayun.liveuibase.R.attr.base_theme_room_bg_color))
        // A generated id lets the fragment transaction below target this code-built container.
        pptContainer.id = View.generateViewId()
        // Detaching the view first and clearing the interaction container keeps addView from
        // failing if the view still has a parent, and keeps a second copy from stacking up when
        // initView runs again.
        pptContainer.removeViewFromParent()
        binding.interactionFragmentContainer.removeAllViews()
        binding.interactionFragmentContainer.addView(pptContainer, MATCH_PARENT, MATCH_PARENT)

        // Audition rooms hide the tools container, although the tools fragment is still placed in
        // it below.
        if (routerViewModel.liveRoom.isAudition) {
            binding.toolsFragmentContainer.visibility = View.GONE
        }

        // The four fragments are placed in one transaction after the slide container is attached.
        // commitAllowingStateLoss avoids an exception if the activity state has already been
        // saved.
        supportFragmentManager.beginTransaction()
            .replace(binding.mainVideoFragmentContainer.id, LiveEEMainVideoFragment.newInstance())
            .replace(binding.toolsFragmentContainer.id, LiveEEToolsFragment.newInstance())
            .replace(pptContainer.id, LiveEEInteractiveFragment.newInstance())
            .replace(binding.speakContainer.id, LiveEESpeakFragment.newInstance())
            .commitAllowingStateLoss()

        // Height is only known after layout, so it is read in a posted task. Until that task runs,
        // portrait toolbox windows use the default of 400 px.
        binding.interactionFragmentContainer.post {
            defaultWindowHeight = binding.interactionFragmentContainer.height
        }

        // A tap on the shadow closes only the top-most window. That is the last child of the
        // toolbox layer, whose tag holds the window object.
        binding.liveToolboxShadowContainer.setOnClickListener {
            toolboxLayer?.takeIf { it.childCount != 0 }
                ?.let { it.getChildAt(it.childCount - 1).tag }
                ?.run {
                    when (this) {
                        is AdminAnswererWindow -> {
                            // The admin answerer is only removed, not destroyed, so
                            // adminAnswererWindow stays usable and onAnswererClick can add it
                            // back. The shadow is hidden once the layer is empty.
                            toolboxLayer?.removeWindow(this)
                            toolboxLayer?.takeIf { it.childCount == 0 }
                                ?.also { binding.liveToolboxShadowContainer.visibility = View.GONE }
                        }
                        is BaseWindow -> {
                            // Any other window is destroyed through destroyWindow, which also
                            // hides the shadow when nothing is left.
                            destroyWindow(this)
                        }
                    }
                }
        }
    }

    override fun observeActions() {
        super.observeActions()
        // Marks the router view model as serving this screen before the observers below are
        // attached.
        routerViewModel.setLiveEE(true)
        routerViewModel.action2MenuDialog.observe(this) {
            navigateToMenu()
        }

        routerViewModel.actionShowAnnouncementFragment.observe(this) {
            navigateToAnnouncement()
        }

        routerViewModel.actionShowPPTManager.observe(this) {
            // A null value is ignored. true opens the slide manager and false closes it.
            it?.let { handlePPTManageWindow(it) }
        }

        routerViewModel.actionShowBonusPointsWindow.observe(this) {
            // true opens the bonus points window. false comes from that window's close listener
            // and destroys it.
            if (it) {
                navigateToBonusPoints()
            } else {
                destroyWindow(bonusPointsWindow)
            }
        }

        routerViewModel.action2Setting.observe(this) {
            navigateToSetting()
        }

        routerViewModel.showTimerShowy.observe(this) {
            // When the showy timer is shown, the settings timer window is destroyed and cleared,
            // so the two never stay up together. false closes the timer.
            if (it.first) {
                showTimerShowy(it.second)
                destroyWindow(timerWindow)
                timerWindow = null
            } else {
                closeTimer()
            }
        }
    }

    /**
     * Builds the labels of the "more" menu in display order. Report comes first and setting and
     * exit come last, while cloud record and share appear only when their conditions hold.
     */
    private fun showMoreDialog() {
        val nameList = arrayListOf<String>().apply {
            add(getString(R.string.bjy_base_chat_report))
            if (shouldShowCloudRecordItem()) {
                // The label depends on the current record status: "recording" while recording,
                // otherwise "record". The two labels lead to different branches below.
                val status = liveRoomViewModel.recordStatus.value?.status
                if (status == LPConstants.CloudRecordStatus.Recording.status) {
                    add(getString(R.string.bjy_base_cloud_recording))
                } else {
                    add(getString(R.string.bjy_base_cloud_record))
                }
            }
            if (routerViewModel.liveRoom.partnerConfig.enableShare) {
                add(getString(R.string.live_share_window_title))
            }
            add(getString(R.string.bjy_base_setting_title))
            add(getString(R.string.bjy_base_window_loading_exit))
        }

        ThemeMaterialDialogBuilder(this).items(nameList.toList()).itemsCallback { dialog, _, _, text ->
            if (isFinishing || isDestroyed) {
                return@itemsCallback
            }
            when {
                // Picks are matched by their text, so each label here must be the same string that
                // was added to nameList above.
                getString(R.string.live_share_window_title) == text.toString() -> {
                    routerViewModel.action2Share.value = Unit
                }
                getString(R.string.bjy_base_setting_title) == text.toString() -> {
                    routerViewModel.action2Setting.value = Unit
                }
                getString(R.string.bjy_base_window_loading_exit) == text.toString() -> {
                    routerViewModel.actionExit.value = Unit
                }
                getString(R.string.bjy_base_cloud_record) == text.toString() -> {
                    liveRoomViewModel.switchCloudRecord()
                }
                getString(R.string.bjy_base_cloud_recording) == text.toString() -> {
                    // Stopping a running recording asks for confirmation first. The positive
                    // button toggles recording off, and cancel only dismisses.
                    ThemeMaterialDialogBuilder(this)
                        .title(getString(R.string.bjy_base_cloud_recording_dialog_title))
                        .positiveColorRes(R.color.live_pad_red)
                        .positiveText(getString(R.string.bjy_base_stop_cloud_record))
                        .onPositive { _, _ ->
                            liveRoomViewModel.switchCloudRecord()
                        }
                        .negativeColorRes(R.color.bjy_live_product_blue)
                        .negativeText(getString(R.string.base_cancel))
                        .onNegative { d, _ ->
                            d.dismiss()
                        }
                        .show()
                }
                getString(R.string.bjy_base_chat_report) == text.toString() -> {
                    // The report action is triggered by setting its value to null.
                    routerViewModel.action2Report.value = null
                }
            }
            // The menu closes after any handled pick.
            dialog?.dismiss()

        }
            .show()
    }

    /**
     * Runs once room entry succeeds, from observeSuccess. It starts tap tracking, title auto-hide
     * and the class-switch subscription.
     */
    private fun initEnterRoomSuccess() {
        binding.mainVideoFragmentContainer.setClickListener(object : ClickFrameLayout.ClickListener {
            override fun onClick(ev: MotionEvent) {
                // A tap on the main video area shows the title and restarts the idle count.
                showTitle(true)
                noTouchTime = 0

            }
        })

        // Ticks once a second on the main thread. With AUTO_HIDE_TIME_OUT at 5, the title hides on
        // the fifth tick after the last tap. A tap at tick 3 resets the count, so hiding waits
        // until five more ticks pass.
        disposeOfAutoHide = Observable.interval(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                noTouchTime++
                if (showTitle && noTouchTime >= AUTO_HIDE_TIME_OUT) {
                    showTitle(false)
                }
            }

        // Each class switch state change refreshes the class-switch menu entry on the main thread.
        disposableOfClassSwitch = routerViewModel.liveRoom.observableOfClassSwitchState.observeOn(AndroidSchedulers.mainThread())
            .subscribe { onSwitchClass() }
    }

    /**
     * True for Student or Visitor users only. It gates the discussion group in observeSuccess.
     */
    private fun isCurrentStudentOrVisitor(): Boolean {
        return routerViewModel.liveRoom.currentUser.type == LPConstants.LPUserType.Student
                || routerViewModel.liveRoom.currentUser.type == LPConstants.LPUserType.Visitor
    }

    override fun observeSuccess() {
        super.observeSuccess()
        // observeForever is needed because this observer must be removed by hand in
        // removeObservers.
        routerViewModel.switch2FullScreen.observeForever(switch2FullScreenObserver)
        //学生讨论组
        // The discussion group exists only for students and visitors, and only when
        // distinguishChatIdentity is on. Making the container clickable keeps taps from reaching
        // the views underneath.
        if (isCurrentStudentOrVisitor() && routerViewModel.liveRoom.partnerConfig.distinguishChatIdentity) {
            binding.apply {
                // A clickable container swallows taps, so they do not fall through to the views
                // underneath while the discussion shows.
                discussionFragmentContainer.isClickable = true
                routerViewModel.action2Discussion.observe(this@LiveEERoomActivity) {
                    if (it) {
                        discussionFragmentContainer.visibility = View.VISIBLE
                        // On later opens an added fragment is shown again instead of being
                        // replaced. On close it is hidden, not removed, so its state is kept.
                        if (discussionFragment.isAdded) {
                            showFragment(discussionFragment)
                        } else {
                            replaceFragment(R.id.discussion_fragment_container, discussionFragment)
                        }
                    } else {
                        hideFragment(discussionFragment)
                        discussionFragmentContainer.visibility = View.GONE
                    }
                }
            }
        }

        handleLotteryCommand()
        // Each non-empty branch hall list puts a fresh fragment in the container. An empty list
        // changes nothing, so an earlier fragment stays on screen. Picking a hall re-enters the
        // room with that hall's branch room id.
        disposableOfBranchHall = routerViewModel.liveRoom.liveEEVM.observableOfBranchHallInfoList.subscribe {
            if (it.isNotEmpty()) {
                val fragment: BranchHallFragment = BranchHallFragment.newInstance(routerViewModel.liveRoom.roomInfo.roomId.toString()).apply {
                    setItemClickListener(itemClickCallback(this@LiveEERoomActivity))
                    branchHallInfoList = ArrayList(it)
                }
                binding.branchHallFragmentContainer.visibility = View.VISIBLE
                supportFragmentManager.beginTransaction()
                    .replace(binding.branchHallFragmentContainer.id, fragment)
                    .commitAllowingStateLoss()
            }
        }

        // The class-started LiveData is seeded from the room state that was just loaded.
        routerViewModel.isClassStarted().value = routerViewModel.liveRoom.isClassStarted
        binding.roomTitleTv.text = routerViewModel.liveRoom.roomInfo.title

        initEnterRoomSuccess()
        binding.moreItemIv.setOnClickListener {
            showMoreDialog()
        }

        // Music mode chosen in settings before entry is applied to the recorder once entry
        // succeeds. A false value is not pushed.
        if (isMusicModeOn) {
            routerViewModel.liveRoom.recorder.changeMusicModeOn(isMusicModeOn)
        }
    }

    /**
     * Sets up the lottery bubble. Tapping it sends its text as a chat message, an end notice hides
     * its container, and a start or result event shows or removes the bubble and its countdown.
     */
    private fun handleLotteryCommand() {
        binding.lotteryCommandBubbleView.setBubbleClickListener {
            routerViewModel.liveRoom.chatVM.sendMessage(it)
        }
        routerViewModel.notifyLotteryEnd.observe(this) {
            if (null != it) {
                binding.lotteryCommandBubbleView.setBubbleContainerVisible(false)
            }
        }

        routerViewModel.actionCommandLotteryStart.observe(this) { lotteryModel ->
            lotteryModel?.let {
                // Seconds left equal the start plus the duration minus the current time in
                // seconds. For example, a begin time of 1000 with a duration of 60, seen at 1030,
                // leaves 30. A lottery already over gives zero or less and is ignored.
                val lotteryCountDown = (it.beginTime + it.duration) - (System.currentTimeMillis() / 1000)
                if (lotteryCountDown > 0) {
                    routerViewModel.setLotterying(true)
                    // The bubble is placed for the current orientation before it becomes visible.
                    changeLotteryLayoutParams()
                    binding.lotteryCommandBubbleView.visibility = View.VISIBLE
                    binding.lotteryCommandBubbleView.setBubbleContainerVisible(it.showCommand)
                    binding.lotteryCommandBubbleView.setCommandText(it.command)
                    binding.lotteryCommandBubbleView.setCountdownText(lotteryCountDown.toString())
                    startLotteryTimer(lotteryCountDown)
                }
            }
        }

        routerViewModel.action2Lottery.observe(this) {
            // Only a result with lotteryType 1 ends the lottery here. The bubble is hidden and its
            // countdown is stopped.
            if (null != it && it.lotteryType == 1) {
                routerViewModel.setLotterying(false)
                binding.lotteryCommandBubbleView.visibility = View.GONE
                RxUtils.dispose(disposableOfLotteryTimer)
            }
        }
    }

    /**
     * initView runs again here. Live show controls are added only for non-admin users in rooms
     * that support live show.
     */
    override fun navigateToMain() {
        super.navigateToMain()
        initView()
        if (routerViewModel.isSupportLiveShow() && !isAdmin(routerViewModel.liveRoom)) {
            initLiveShow()
        }
    }

    /**
     * Sets up the shop icon and the product explain panel for the live show room.
     */
    private fun initLiveShow() {
        if (!isAdmin(routerViewModel.liveRoom)) {
            // Non-admin users get the explain panel committed at once, and the shop icon is lifted
            // 60dp to sit above it.
            supportFragmentManager.beginTransaction()
                .replace(R.id.activity_live_room_pad_shop_explain_container, ShopExplainFragment.newInstance())
                .commitNowAllowingStateLoss()
            (binding.shopMenuIv.layoutParams as ConstraintLayout.LayoutParams).bottomMargin = 60.getDp()
        }
        initSVGA()

        when {
            isAdmin(routerViewModel.liveRoom) -> {
                binding.shopMenuIv.visibility = View.VISIBLE
            }
            else -> {
                // Non-admin users see the shop icon only while products are marked visible.
                binding.shopMenuIv.visibility = if (!routerViewModel.liveRoom.liveShowVM.isProductVisible) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }
        }

        binding.shopMenuIv.setOnClickListener {
            // One shop fragment is created on first tap and reused. It lives in the companion
            // object, so setLiveShowShopFragment can supply it in advance.
            if (shopFragment == null) {
                shopFragment = ShopContainerFragment()
            }
            supportFragmentManager.beginTransaction()
                .replace(R.id.activity_live_room_pad_shop_container, shopFragment!!)
                .commitAllowingStateLoss()
        }

        routerViewModel.actionProductVisible.observe(this) {
            if (routerViewModel.liveRoom.currentUser.type == LPConstants.LPUserType.Student) {
                // Only students react to visibility changes. A null value counts as visible,
                // because only false hides the icon.
                binding.shopMenuIv.visibility = if (it != false) View.VISIBLE else View.GONE
            }
        }
        routerViewModel.actionCloseShopFragment.observe(this) {
            if (null != it) {
                // Any non-null close request removes the shop fragment.
                removeFragment(shopFragment)
            }
        }
    }

    /**
     * 初始化商城购物车的SVGA动画
     */
    private fun initSVGA() {
        // The static cart drawable is set first, so an image shows while the animation loads. A
        // successful decode swaps in the animation, and a failed decode falls back to the
        // drawable.
        try {
            binding.shopMenuIv.setImageResource(R.drawable.bjy_base_ic_shop)
            SVGAParser.shareParser().decodeFromURL(
                URL("https://img.example/tools/shopping_cart.svga"),
                object : SVGAParser.ParseCompletion {
                    override fun onComplete(videoItem: SVGAVideoEntity) {
                        binding.shopMenuIv.setVideoItem(videoItem)
                        binding.shopMenuIv.startAnimation()
                    }

                    override fun onError() {
                        binding.shopMenuIv.setImageResource(R.drawable.bjy_base_ic_shop)
                    }
                },
                null
            )
        } catch (e: MalformedURLException) {
            // Building URL throws MalformedURLException for a bad address. It is caught here, and
            // the static drawable stays.
            e.printStackTrace()
        }
    }

    /**
     * Landscape pins the lottery bubble to the parent top with 12dp margins. Any other requested
     * orientation places it below the more button with no margins.
     */
    private fun changeLotteryLayoutParams() {
        when (requestedOrientation) {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE -> {
                binding.lotteryCommandBubbleView.layoutParams = (binding.lotteryCommandBubbleView.layoutParams as ConstraintLayout.LayoutParams)
                    .apply {
                        marginEnd = 12.getDp()
                        topMargin = 12.getDp()
                        topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                        topToBottom = ConstraintLayout.LayoutParams.UNSET
                    }
            }
            else -> {
                binding.lotteryCommandBubbleView.layoutParams = (binding.lotteryCommandBubbleView.layoutParams as ConstraintLayout.LayoutParams)
                    .apply {
                        marginEnd = 0
                        topMargin = 0
                        topToTop = ConstraintLayout.LayoutParams.UNSET
                        topToBottom = R.id.more_item_iv
                    }
            }
        }
    }

    /**
     * Any earlier countdown is disposed first, so only one timer updates the bubble.
     */
    private fun startLotteryTimer(time: Long) {
        RxUtils.dispose(disposableOfLotteryTimer)
        // The first tick comes after one second with value 0, then 1, and so on, and the text
        // shows the time minus the tick. For time 30 the bubble reads 30 at one second and 0 at 31
        // seconds. At that tick the lottery flag is cleared, the bubble is hidden and the timer is
        // disposed.
        disposableOfLotteryTimer = Observable.interval(1, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { aLong ->
                binding.lotteryCommandBubbleView.setCountdownText((time - aLong).toString())
                if (aLong == time) {
                    routerViewModel.setLotterying(false)
                    binding.lotteryCommandBubbleView.visibility = View.GONE
                    RxUtils.dispose(disposableOfLotteryTimer)
                }
            }
    }

    /**
     * Keeps the showTitle flag in step with the title's visibility, so the auto-hide ticker checks
     * the real state.
     */
    private fun showTitle(show: Boolean) {
        showTitle = show
        binding.roomTitleTv.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result is handed to the picture-in-picture helper before any upload handling.
        pipHelper?.onActivityResult(requestCode, resultCode, data)
        // Only successful results for a request code that belongs to an upload type, and carrying
        // data, are handled. The picked file's path is then handed to the slide manager.
        if (resultCode == RESULT_OK && BaseUIConstant.UploadType.containsValue(requestCode) && data != null) {
            val uri = data.data
            if (uri != null) {
                try {
                    val docPath: String? = FileUtils.getPath(this, uri)
                    // A URI that cannot be turned into a file path ends with a toast, and nothing
                    // is uploaded.
                    if (docPath == null) {
                        showToastMessage(this, getString(R.string.live_file_not_exist))
                        return
                    }
                    val map: HashMap<BaseUIConstant.UploadType, String> = HashMap()
                    // If valueOf gives null for this code, the map stays empty but is still passed
                    // to the slide manager.
                    val uploadType: BaseUIConstant.UploadType? = BaseUIConstant.UploadType.valueOf(requestCode)
                    uploadType?.let {
                        map[uploadType] = docPath
                    }
                    pptManageWindow?.onUpload(map)
                } catch (e: Exception) {
                    showToastMessage(this, getString(R.string.live_load_file_error))
                    e.printStackTrace()
                }
            }
        }
    }

    private fun navigateToAnnouncement() {
        // A live instance is reused and not shown again. A null field fails the isDestroy == false
        // check, just like a destroyed window, so a new one is created, stored, bound to its
        // presenter and shown at full height.
        liveEEAnnouncementWindow.takeIf { it?.isDestroy == false }
            ?: LiveEEAnnouncementWindow(this, supportFragmentManager).also { it ->
                liveEEAnnouncementWindow = it
                bindVP(it, AnnouncementPresenter(it))
                it.setAllowTouch(false)
                showWindow(it, WindowManager.LayoutParams.MATCH_PARENT)
            }
    }

    override fun navigateToQAInteractive() {
        // Same reuse rule as the announcement window. The router view model is set before the
        // window is shown.
        qaInteractiveWindow.takeIf { it?.isDestroy == false }
            ?: QAInteractiveWindow(this, supportFragmentManager, this).also { it ->
                qaInteractiveWindow = it
                it.setViewModel(routerViewModel)
                it.setAllowTouch(false)
                showWindow(it, WindowManager.LayoutParams.MATCH_PARENT)
            }
    }

    private fun navigateToSetting() {
        settingWindow.takeIf { it?.isDestroy == false }
            ?: SettingWindow(this, supportFragmentManager).also { it ->
                settingWindow = it
                // The listener only records the music mode choice. observeSuccess applies it after
                // the next room entry.
                it.setMusicModeChangeListener(object : SettingOtherFragment.MusicModeChangeListener {
                    override fun onMusicModeChange(isOpen: Boolean) {
                        isMusicModeOn = isOpen
                    }
                })
                showWindow(it, WindowManager.LayoutParams.MATCH_PARENT)
            }

    }

    private fun handlePPTManageWindow(open: Boolean) {
        // A new slide manager is made when none exists or the old one is destroyed. Closing
        // destroys it and clears the field, so the next open builds a fresh window.
        if (pptManageWindow == null || pptManageWindow!!.isDestroy) {
            pptManageWindow = PPTManagerWindow(this, supportFragmentManager)
        }
        if (open) {
            pptManageWindow?.setAllowTouch(false)
            showWindow(pptManageWindow, MATCH_PARENT)
        } else {
            destroyWindow(pptManageWindow)
            pptManageWindow = null
        }
    }

    private fun navigateToBonusPoints() {
        bonusPointsWindow.takeIf { it?.isDestroy == false }
            ?: BonusPointsWindow(this).also { it ->
                bonusPointsWindow = it
                // Closing the window sets actionShowBonusPointsWindow to false, and the observer
                // then destroys the window.
                it.setCloseListener {
                    routerViewModel.actionShowBonusPointsWindow.value = false
                }
                it.setAllowTouch(false)
                showWindow(it, MATCH_PARENT)
            }
    }

    override fun navigateToShare() {
        // Sharing needs a registered share listener. It is first told the room id and the user's
        // group, and the platform dialog opens only if it offers a non-empty list.
        CallbackManager.getInstance().shareListener?.run {
            roomInfoCallback(routerViewModel.liveRoom.roomInfo.roomId, routerViewModel.liveRoom.currentUser.group)
            sharePlatforms?.apply {
                if (!this.isNullOrEmpty()) {
                    LiveEECommonDialog.newInstance(conver2CommonList(this), getString(R.string.live_share_window_title)).apply {
                        commonClickListener = shareCommonClickListener(this@run, this@LiveEERoomActivity)
                        showDialogFragment(this)
                    }
                }
            }
        }
    }

    /**
     * Maps each share model to a menu item in list order. The share type number goes in type,
     * which shareCommonClickListener turns back into a share type.
     */
    private fun <T : LPShareModel> conver2CommonList(shareList: ArrayList<T>): ArrayList<CommonModel> {
        return arrayListOf<CommonModel>().apply {
            for (i in shareList.indices) {
                add(CommonModel().apply {
                    iconRes = shareList[i].shareIconRes
                    title = shareList[i].shareIconText
                    type = shareList[i].shareType.type
                    cornerText = shareList[i].shareIconText
                    hasCorner = shareList[i].hasCorner()
                })
            }
        }
    }

    private fun navigateToMenu() {
        // The menu is rebuilt on each open. The order of the add calls below is the order of the
        // items, and each add includes its item only when its own condition holds.
        menuList.clear()
        addNoticeModel()
        addEyeCareModel()
        addOperatePPTModel()
        addBonusPointsModel()
        addStudentHomeworkEntryModel()
        addAsCameraStatusModel()
        addDoubleTeacherClassChangeModel()
        addSwitchCdnModel()
        addMyCoursewareModel()
        addShowChatModel()

        commonDialog = LiveEECommonDialog.newInstance(menuList, getString(R.string.live_menu_window_title))

        commonDialog?.commonClickListener = object : LiveEECommonDialog.CommonClickListener {
            override fun onCommonClick(type: Int) {
                when (type) {
                    // The numbers here match the type values set by the add methods below.
                    0 -> { //通知
                        routerViewModel.actionShowAnnouncementFragment.value = true
                    }
                    1 -> { //护眼配色
                        // Flips eye care mode. A null value counts as off, so the first tap turns
                        // it on.
                        routerViewModel.isShowEyeCare().value = routerViewModel.isShowEyeCare().value == null || routerViewModel.isShowEyeCare().value == false
                    }
                    2 -> { //操作PPT
                        when {
                            // Students locked out of switching slides get a toast. Without H5
                            // slide authorization a request is sent, and with it a dialog offers
                            // to give the authorization back.
                            routerViewModel.liveRoom.studentSwitchPPTState -> {
                                showToastMessage(this@LiveEERoomActivity, getString(R.string.bjy_live_operate_ppt_fail_tip))
                            }
                            !routerViewModel.liveRoom.hasH5PPTAuth() -> {
                                routerViewModel.liveRoom.requestH5PPTAuth(true)
                            }
                            else -> {
                                showH5PPTAuthDialog(false)
                            }
                        }
                    }
                    3 -> { //摄像头外设
                        // A user already replaced by the phone camera ends the scanner camera, and
                        // otherwise it starts. Nothing happens unless the main video item is a
                        // LocalItem.
                        if (routerViewModel.liveRoom.speakQueueVM.isReplacedUser) {
                            (routerViewModel.mainVideoItem as? LocalItem)?.endScannerCamera()
                        } else {
                            (routerViewModel.mainVideoItem as? LocalItem)?.startScannerCamera()
                        }
                    }
                    4 -> { // ppt管理
                        routerViewModel.actionShowPPTManager.value = true
                    }
                    5 -> { //积分
                        routerViewModel.actionShowBonusPointsWindow.value = true
                    }
                    6 -> { //老师视角切换
                        showClassSwitchDialog(this@LiveEERoomActivity, routerViewModel, classSwitchCallback(this@LiveEERoomActivity))
                    }
                    7 -> { //切换多流回源视角
                        // The dialog is given the current CDN count and index of the mixed stream
                        // before it is shown, so it reflects the player's state now.
                        cdnSwitchDialog.setItemClickListener(cdnItemClickListener(this@LiveEERoomActivity))
                        cdnSwitchDialog.apply {
                            setCount(routerViewModel.liveRoom.player.getCDNCountOfMixStream())
                            setIndex(routerViewModel.liveRoom.player.getCDNIndexOfMixStream())
                            showDialogFragment(this)
                        }
                    }
                    8 -> {
                        //正在直播时提示用户
                        if (routerViewModel.getBroadcastStatus().value == true) {
                            showToastMessage(this@LiveEERoomActivity, getString(com.baijiayun.liveuibase.R.string.bjy_live_broadcast_operate_tip))
                            return
                        }
                        routerViewModel.actionShowPPTManager.value = true
                    }
                    // apply returns the old showChat value, so the float chat LiveData receives
                    // its negation, which is the new showChat. If showChat was true, it becomes
                    // false and false is posted.
                    9 -> routerViewModel.getShowFloatChat().value = !showChat.apply {
                        showChat = !showChat
                    }
                }
            }
        }
        showDialogFragment(commonDialog)
    }

    private fun addShowChatModel() {
        // The show chat toggle appears only when auto video fullscreen is enabled. Its icon
        // reflects the current showChat value.
        if (routerViewModel.liveRoom.partnerConfig.isEnableAutoVideoFullscreen) {
            menuList.add(CommonModel().apply {
                type = 9
                title = getString(R.string.live_menu_show_chat)
                iconRes = if (showChat) R.drawable.bjy_ee_ic_show_chat else R.drawable.bjy_ee_ic_hide_chat
            })
        }
    }

    private fun addNoticeModel() {
        // Notices are left out of one-on-one rooms.
        if (routerViewModel.liveRoom.roomInfo.roomType != LPConstants.LPRoomType.OneOnOne) {
            menuList.add(CommonModel().apply {
                type = 0
                title = getString(R.string.live_menu_announcement)
                iconRes = R.drawable.bjy_base_ic_pad_chat_notice
            })
        }
    }

    private fun addEyeCareModel() {
        menuList.add(CommonModel().apply {
            type = 1
            title = getString(R.string.live_menu_eye_care)
            // Eye care is treated as off when it has never been set, which picks the normal icon.
            val isShow = routerViewModel.isShowEyeCare().value ?: false
            iconRes = if (isShow) R.drawable.bjy_base_ic_eye_care_checked else R.drawable.bjy_base_ic_eye_care_normal
        })
    }

    private fun addOperatePPTModel() {
        // Slide operation is offered only when the user can operate H5 slides and the broadcast
        // status is known to be false. A null status hides the item.
        if (routerViewModel.canOperateH5PPT() && routerViewModel.getBroadcastStatus().value == false) {
            menuList.add(CommonModel().apply {
                type = 2
                title = getString(R.string.live_menu_operate_ppt)
                iconRes = if (routerViewModel.liveRoom.hasH5PPTAuth()) R.drawable.bjy_base_ic_ppt_auth_select else R.drawable.bjy_base_ic_ppt_auth
            })
        }
    }

    private fun addAsCameraStatusModel() {
        if (routerViewModel.liveRoom.speakQueueVM.enableAttachPhoneCamera()) {
            menuList.add(CommonModel().apply {
                type = 3
                title = getString(R.string.live_menu_as_camera_status)
                // The "on" icon needs the user to be both replaced by the phone camera and
                // publishing.
                val isOpen = routerViewModel.liveRoom.speakQueueVM.isReplacedUser && routerViewModel.liveRoom.recorder.isPublishing
                iconRes = if (isOpen) R.drawable.bjy_base_ic_ext_screen_on else R.drawable.bjy_base_ic_ext_screen_off
            })
        }
    }

    private fun addStudentHomeworkEntryModel() {
        // The homework entry is for users who are neither teacher, assistant, group teacher nor
        // group assistant, and only when enableUseHomeWork is exactly 1. Picking it opens the
        // slide manager.
        if (!routerViewModel.liveRoom.isTeacherOrAssistant() &&
            !routerViewModel.liveRoom.isGroupTeacherOrAssistant() &&
            routerViewModel.liveRoom.partnerConfig.enableUseHomeWork == 1
        ) {
            menuList.add(CommonModel().apply {
                type = 4
                title = getString(R.string.live_menu_student_homework_entry)
                iconRes = R.drawable.bjy_base_ic_homework_entry
            })
        }
    }

    private fun addBonusPointsModel() {
        if (routerViewModel.liveRoom.toolBoxVM.enableUseBonusPoints()) {
            menuList.add(CommonModel().apply {
                type = 5
                title = getString(R.string.live_menu_bonus_points)
                iconRes = R.drawable.bjy_base_ic_bonus_points
            })
        }
    }

    private fun addDoubleTeacherClassChangeModel() {
        if (routerViewModel.liveRoom.enableSwitchClass()) {
            menuList.add(CommonModel().apply {
                type = 6
                // Title and icon depend on the current room state, so the same fill method is used
                // here and in onSwitchClass.
                setDoubleTeacherModel(this)
            })
        }
    }

    private fun onSwitchClass() {
        // An empty list means the menu has not been built, so there is nothing to refresh. A
        // missing type 6 entry is also skipped.
        if (menuList.isEmpty()) return
        val index = menuList.indexOfFirst { it.type == 6 }
        if (index != -1) {
            menuList[index].apply {
                setDoubleTeacherModel(this)
            }
            // The rebuilt entry and its index are pushed into the menu dialog, if one exists.
            commonDialog?.setNewData(menuList, index)
        }
    }

    private fun setDoubleTeacherModel(commonModel: CommonModel) {
        // Users in the parent room are offered entry to the child room, and users outside it are
        // offered the parent room. The group teacher switch flag picks between two wordings of
        // each title.
        if (routerViewModel.liveRoom.isAllInParentRoom) {
            if (routerViewModel.liveRoom.isGroupTeacherSwitchRoom) {
                commonModel.title = getString(R.string.live_menu_double_teacher_class_child_room)
            } else {
                commonModel.title = getString(R.string.live_menu_double_teacher_class_child_room_1)
            }
            commonModel.iconRes = R.drawable.bjy_base_ic_enter_group_room
        } else {
            if (routerViewModel.liveRoom.isGroupTeacherSwitchRoom) {
                commonModel.title = getString(R.string.live_menu_double_teacher_class_parent_room)
            } else {
                commonModel.title = getString(R.string.live_menu_double_teacher_class_parent_room_1)
            }
            commonModel.iconRes = R.drawable.bjy_base_ic_enter_parent_room
        }
    }

    private fun addSwitchCdnModel() {
        // CDN switching is offered only when the mixed stream has more than one CDN, mixed
        // streaming is supported and on, and the user is not a teacher.
        if (
            routerViewModel.liveRoom.player.getCDNCountOfMixStream() > 1 &&
            routerViewModel.liveRoom.speakQueueVM.isSupportMixStreaming &&
            routerViewModel.liveRoom.speakQueueVM.isMixModeOn &&
            !routerViewModel.liveRoom.isTeacher()
        ) {
            menuList.add(CommonModel().apply {
                type = 7
                title = getString(R.string.live_menu_switch_cdn)
                iconRes = R.drawable.bjy_base_ic_switch_cdn
            })
        }
    }

    private fun addMyCoursewareModel() {
        // Courseware is for non-student users who are neither group teacher nor group assistant,
        // outside audition rooms.
        if (
            routerViewModel.liveRoom.currentUser.type != LPConstants.LPUserType.Student &&
            !routerViewModel.liveRoom.isGroupTeacherOrAssistant() &&
            !routerViewModel.liveRoom.isAudition
        ) {
            menuList.add(CommonModel().apply {
                type = 8
                title = getString(R.string.live_menu_my_courseware)
                iconRes = R.drawable.bjy_base_ic_my_courseware
            })
        }
    }

    /**
     * The positive button, styled as a warning, sends requestH5PPTAuth with the given flag. The
     * menu passes false to give up authorization, and the negative button only dismisses.
     */
    fun showH5PPTAuthDialog(auth: Boolean) {
        ThemeMaterialDialogBuilder(this).apply {
            title(context.getString(R.string.live_h5_ppt_auth_cancel_title))
            content(context.getString(R.string.live_h5_ppt_auth_cancel_content))
            positiveText(context.getString(R.string.live_ppt_auth_cancel))
            positiveColorRes(com.baijiayun.liveuibase.R.color.base_warning_color)
            onPositive { dialog, _ ->
                routerViewModel.liveRoom.requestH5PPTAuth(auth)
                dialog.dismiss()
            }
            negativeText(context.getString(R.string.live_ppt_auth_confirm))
            onNegative { dialog, _ ->
                dialog.dismiss()
            }
            show()
        }
    }

    override fun showResponderWindow() {
        // Reuses a live responder window, or else creates one shown 232dp tall.
        responderWindow.takeIf { it?.isDestroy == false }
            ?: ResponderWindow(this).also {
                responderWindow = it
                it.setAllowTouch(false)
                showWindow(it, 232.getDp())
            }
    }

    override fun showRedPacketPublish() {
        // Reuses a live red packet window, or else creates one shown 350dp tall.
        redPacketPublishWindow.takeIf { it?.isDestroy == false }
            ?: RedPacketPublishWindow(this).also {
                redPacketPublishWindow = it
                it.setAllowTouch(false)
                showWindow(it, 350.getDp())
            }
    }

    /**
     * Returns false with a toast while class has not started, and true otherwise.
     */
    override fun isClickable(): Boolean {
        if (!routerViewModel.liveRoom.isClassStarted) {
            showToastMessage(this, getString(R.string.base_class_not_start_tips))
            return false
        }
        return true
    }

    override fun onTimerClick() {
        // The picker is closed before the timer window opens. showTimer then picks the model.
        destroyWindow(toolboxWindow)
        toolboxWindow = null
        showTimer(null)
    }

    override fun onAnswererClick() {
        destroyWindow(toolboxWindow)
        toolboxWindow = null
        // The admin answerer instance is created once and kept, even after the shadow tap or
        // onDismissAnswerer removes it.
        if (adminAnswererWindow == null) {
            adminAnswererWindow = AdminAnswererWindow(this)
        }
        adminAnswererWindow!!.setAllowTouch(false)
        // It is added only when its view is not already on the toolbox layer, which keeps a view
        // from being added twice.
        toolboxLayer?.takeIf { it.indexOfChild(adminAnswererWindow!!.view!!) == -1 }
            ?.also {
                showWindow(adminAnswererWindow, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
    }

    override fun onBrowserClick() {
    }

    override fun onResponderClick() {
        destroyWindow(toolboxWindow)
        toolboxWindow = null
        showResponderWindow()
    }

    override fun onRedPacketClick() {
        destroyWindow(toolboxWindow)
        toolboxWindow = null
        showRedPacketPublish()
    }

    override fun onRollCallClick() {
        destroyWindow(toolboxWindow)
        toolboxWindow = null
        // -1 paired with null is what this screen posts to open roll call.
        routerViewModel.showRollCall.value = -1 to null
    }

    override fun onScreenShareClick() {
        destroyWindow(toolboxWindow)
        toolboxWindow = null
        //如果正在直播时添加屏幕共享，提示用户
        if (routerViewModel.getBroadcastStatus().value == true) {
            showToastMessage(this, getString(com.baijiayun.liveuibase.R.string.bjy_live_broadcast_operate_tip))
            return
        }
        routerViewModel.startScreenShare.value = Unit
    }

    override fun onSmallBlackboardClick() {
    }

    override fun onTurntableClick() {
    }


    fun showToolboxWindow() {
        // Reuses a live picker, or else creates one that reports picks to this activity and
        // destroys itself through its close listener.
        toolboxWindow.takeIf { it?.isDestroy == false }
            ?: LiveEEToolboxWindow(this).also {
                toolboxWindow = it
                it.setClickListener(this)
                it.setWindowCloseListener(object : LiveEEToolboxWindow.WindowCloseListener {
                    override fun onCloseWindow() {
                        destroyWindow(toolboxWindow)
                        toolboxWindow = null
                    }
                })
                showWindow(it, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
    }

    override fun showTimer(timerModel: LPBJTimerModel?) {
        var timerModel: LPBJTimerModel? = timerModel
        // A null model becomes an empty one. A model held by the showy timer presenter then wins
        // over both.
        if (timerModel == null) timerModel = LPBJTimerModel()
        if (showyTimerPresenter?.getLPBJTimerModel() != null) {
            timerModel = showyTimerPresenter?.getLPBJTimerModel()
        }
        // The model is used only when a new window is built. A live timer window is kept as it is,
        // whatever model was passed.
        timerWindow.takeIf { it?.isDestroy == false }
            ?: TimerWindow(this).also { it ->
                timerWindow = it
                it.setNeedShowShadow(false)
                val presenter = TimerPresenter()
                presenter.setTimerModel(timerModel)
                presenter.setRouter(routerViewModel)
                presenter.setIsSetting(true)
                presenter.setView(it)
                timerWindow!!.setPresenter(presenter)
                timerWindow!!.setAllowMove(false)
                showWindow(it, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
    }

    /**
     * Width 0 is passed on. showWindowEdge ignores its width argument and fills the layer's width.
     */
    private fun showWindow(window: BaseWindow?, windowHeight: Int) {
        showWindow(window, 0, windowHeight)
    }

    override fun showWindow(window: BaseWindow?, windowWidth: Int, windowHeight: Int, center: Boolean) {
        // Answerer windows go on their own answer layer, not the toolbox layer, and they return
        // early, so the shadow is not shown for them.
        if (window is AnswererWindow) {
            val params = FrameLayout.LayoutParams(MATCH_PARENT, windowHeight)
            // In portrait the answerer spans the width at the bottom, at the given height.
            // Otherwise it wraps its content at the top end with 12dp margins.
            if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                params.gravity = Gravity.BOTTOM
                params.topMargin = 0
                params.marginEnd = 0
            } else {
                params.gravity = Gravity.TOP or Gravity.END
                params.topMargin = 12.getDp()
                params.marginEnd = 12.getDp()
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            binding.liveAnswerLayer.addView(window.view, params)
            return
        }

        // center picks a centered window of the given size. Otherwise the window is docked to an
        // edge.
        if (center) {
            showWindowCenter(window, windowWidth, windowHeight)
        } else {
            showWindowEdge(window, windowWidth, windowHeight)
        }
        // Any window on the toolbox layer brings up the shadow, and a tap on the shadow closes the
        // top-most one.
        if (!binding.liveToolboxShadowContainer.isVisible) {
            binding.liveToolboxShadowContainer.visibility = View.VISIBLE
        }
    }

    /**
     * The window is placed at its given width and height in the middle of the toolbox layer.
     */
    private fun showWindowCenter(window: BaseWindow?, windowWidth: Int, windowHeight: Int) {
        val params = FrameLayout.LayoutParams(windowWidth, windowHeight).apply {
            gravity = Gravity.CENTER
        }
        toolboxLayer?.addView(window?.view, params)
    }

    /**
     * Docked windows fill the width at the given height. They go to the bottom in portrait and to
     * the end side otherwise.
     */
    private fun showWindowEdge(window: BaseWindow?, windowWidth: Int, windowHeight: Int) {
        val params = FrameLayout.LayoutParams(MATCH_PARENT, windowHeight).apply {
            gravity = if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) Gravity.BOTTOM else Gravity.END
        }
        toolboxLayer?.addView(window?.view, params)
    }

    /**
     * A null window is skipped, but the empty-layer check still runs, so the shadow hides whenever
     * the layer has no children.
     */
    override fun destroyWindow(window: BaseWindow?) {
        window?.let {
            toolboxLayer?.removeWindow(it)
            it.onDestroy()
        }
        if (null != toolboxLayer
            && toolboxLayer!!.childCount == 0
        ) {
            binding.liveToolboxShadowContainer.visibility = View.GONE
        }
    }

    override fun onDismissAnswerer() {
        // The admin answerer is only detached from the toolbox layer. The student answerer is
        // removed from the answer layer and destroyed, then passed through destroyWindow so the
        // shadow can be hidden, and the field is cleared.
        adminAnswererWindow?.run {
            toolboxLayer?.removeWindow(this)
        }
        answererWindow?.run {
            binding.liveAnswerLayer.removeWindow(this)
            onDestroy()
        }
        destroyWindow(answererWindow)
        answererWindow = null
    }

    override fun onDismissRedPacketPublish() {
        destroyWindow(redPacketPublishWindow)
        redPacketPublishWindow = null
    }

    override fun onDismissAnnouncement() {
        destroyWindow(liveEEAnnouncementWindow)
        liveEEAnnouncementWindow = null
    }

    override fun onDismissQAInteractive() {
        destroyWindow(qaInteractiveWindow)
        qaInteractiveWindow = null
    }

    override fun onDismissSetting() {
        destroyWindow(settingWindow)
        settingWindow = null
    }

    override fun onDismissAdminTimer() {
        destroyWindow(timerWindow)
        timerWindow = null
    }

    override fun onDismissRollCall(isAdmin: Boolean) {
        // Passes on whether the dismissed roll call was the admin one.
        routerViewModel.dismissRollCall.value = isAdmin
    }

    /**
     * 是否允许用户切换云端录制
     */
    private fun shouldShowCloudRecordItem(): Boolean {
        // Cloud record stays hidden for students and visitors, when the record status is hidden,
        // when secret cloud record is used, or when disableLiveRoomBottomMenus lists cloud_record.
        // For example, "a,cloud_record" splits into two entries and hides it.
        return routerViewModel.liveRoom.currentUser.type != LPConstants.LPUserType.Student &&
                routerViewModel.liveRoom.currentUser.type != LPConstants.LPUserType.Visitor &&
                routerViewModel.liveRoom.partnerConfig.liveHideRecordStatus != 1 &&
                !routerViewModel.liveRoom.partnerConfig.useSecretCloudRecord &&
                !routerViewModel.liveRoom.partnerConfig.disableLiveRoomBottomMenus.split(",").contains("cloud_record") &&
                !routerViewModel.liveRoom.partnerConfig.useSecretCloudRecord
    }

    override fun removeObservers() {
        super.removeObservers()
        // Needed because the observer was attached with observeForever, which no lifecycle
        // removes.
        routerViewModel.switch2FullScreen.removeObserver(switch2FullScreenObserver)
    }

    override fun release(error: LPError?) {
        super.release(error)
        // A refresh posted before release is dropped, and the Rx subscriptions are disposed, so no
        // callback touches views after release.
        binding.root.removeCallbacks(refreshLayoutRunnable)
        disposeOfAutoHide?.dispose()
        disposableOfClassSwitch?.dispose()
        disposableOfLotteryTimer?.dispose()
        disposableOfBranchHall?.dispose()
    }

    companion object {

        /**
         * Lives in the companion object, so it is one slot for all instances of this activity.
         * setLiveShowShopFragment can fill it before the shop icon is tapped.
         */
        private var shopFragment: Fragment? = null

        @JvmStatic
        fun setLiveShowShopFragment(fragment: Fragment?) {
            shopFragment = fragment
        }

        /**
         * Seconds without a tap before the title hides, counted by the one-second ticker.
         */
        const val AUTO_HIDE_TIME_OUT = 5L

        /**
         * These factories take the activity as a parameter, and the callbacks they return reach
         * the router through it.
         */
        private fun discussionFragmentCallback(activity: LiveEERoomActivity): () -> Unit = {
            activity.routerViewModel.action2Discussion.value = false
        }

        /**
         * Picking a branch hall re-enters the room with that hall's branch room id.
         */
        private fun itemClickCallback(activity: LiveEERoomActivity): (LPBranchHallInfo) -> Unit = {
            activity.reEnterRoom(it.branchRoomId)
        }

        private fun shareCommonClickListener(shareListener: LPShareListener, activity: LiveEERoomActivity) =
            object : LiveEECommonDialog.CommonClickListener {
                override fun onCommonClick(type: Int) {
                    // The menu item type is turned back into a share type for the share listener.
                    shareListener.onShareClicked(activity, LPConstants.LPShareType.from(type))
                }
            }

        /**
         * After a class switch is chosen, the room is entered again with a null id.
         */
        private fun classSwitchCallback(activity: LiveEERoomActivity): () -> Unit = {
            activity.reEnterRoom(null)
        }

        private fun cdnItemClickListener(activity: LiveEERoomActivity) =
            object : CDNSwitchDialog.ItemClickListener {
                override fun onItemClick(position: Int) {
                    // The chosen dialog position is passed straight to the player as the mixed
                    // stream CDN index.
                    activity.routerViewModel.liveRoom.player.switchCDNOfMixStream(position)
                }
            }
    }

}
