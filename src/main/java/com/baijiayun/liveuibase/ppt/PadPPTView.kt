/*
 * Wraps the courseware view as a switchable item that can sit in the max-screen area, the main
 * video slot, the speak list or full screen. Each move detaches the view from its current parent
 * and posts it to a RouterViewModel LiveData field, where observers place it in the new container.
 * pptStatus records the current slot. Once closeByExtCamera is set, slot requests go to the
 * external camera item held in extCameraData instead. Two overlay FrameLayouts, one for laser
 * drawing and one for text editing, are added when the view attaches. start() must be called
 * before taps and double taps on the page have any effect.
 */
package com.baijiayun.liveuibase.ppt

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.baijiayun.bjyutils.kt.removeViewFromParent
import com.baijiayun.bjyutils.log.LPLogger
import com.baijiayun.livebase.context.LPConstants
import com.baijiayun.livebase.context.LPError
import com.baijiayun.livebase.utils.ThemeDataUtil
import com.baijiayun.livecore.models.LPMotionEvent
import com.baijiayun.livecore.ppt.PPTView
import com.baijiayun.livecore.ppt.listener.SimplePPTStatusListener
import com.baijiayun.livecore.ppt.whiteboard.LaserShapeLayer
import com.baijiayun.livecore.ppt.whiteboard.OnDoubleTapListener2
import com.baijiayun.livecore.ppt.whiteboard.shape.Shape
import com.baijiayun.livecore.ppt.whiteboard.shape.TextShape
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.LiveRoomBaseActivity
import com.baijiayun.liveuibase.speaklist.SpeakItemType
import com.baijiayun.liveuibase.speaklist.Switchable
import com.baijiayun.liveuibase.speaklist.SwitchableStatus
import com.baijiayun.liveuibase.speaklist.SwitchableType
import com.baijiayun.liveuibase.utils.isAdmin
import com.baijiayun.liveuibase.utils.isEnableDrawing
import com.baijiayun.liveuibase.utils.removeSwitchableFromParent
import com.baijiayun.liveuibase.viewmodel.RouterViewModel
import com.baijiayun.liveuibase.widgets.dialog.ThemeMaterialDialogBuilder
import com.baijiayun.liveuibase.widgets.toolbar.TextEditFrameLayout

/**
 * The context must be a FragmentActivity, because routerViewModel casts it on first access.
 */
class PadPPTView(context: Context) : PPTView(context), Switchable {
    /**
     * Log tag used by switchToMainScreen.
     */
    private val TAG = "LPSpeakQueueViewModel"

    override fun getSwitchableType(): SwitchableType {
        return SwitchableType.PPT
    }

    /**
     * While true, the switchTo* calls move the external camera item instead of the PPT,
     * getSwitchableStatus reports the camera's slot, and PPT errors are not forwarded; this class
     * never sets it back to false.
     */
    var closeByExtCamera = false
    var isClosingByExtCamera = false

    /**
     * Changed only by switchToFullScreen, and kept separate from pptStatus, so leaving full screen
     * does not lose the slot.
     */
    private var isInFullScreen = false

    override fun isInFullScreen(): Boolean {
        return isInFullScreen
    }

    /**
     * Starts at MaxScreen and is overwritten by each non-redirected switchTo* call and by
     * setSwitchableStatus; replaceVideoSync reads it before it changes.
     */
    var pptStatus: SwitchableStatus = SwitchableStatus.MaxScreen

    private val routerViewModel by lazy {
        ViewModelProvider(context as FragmentActivity).get(RouterViewModel::class.java)
    }

    /**
     * Lazy, so it is built only after init has assigned laserViewGroup; reading the group any
     * earlier would throw for an uninitialised lateinit.
     */
    private val laserShapeLayer by lazy {
        LaserShapeLayer(context, laserViewGroup)
    }

    private val textEditFrameLayout by lazy {
        TextEditFrameLayout(context, this)
    }

    /**
     * Built during property initialisation, before init creates textEditViewGroup; the listener
     * only reads that group when a touch arrives.
     */
    private val gestureDetector: GestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean {
            if (isEnableDrawing(routerViewModel)) {
                // Clears any earlier draft before the editor might be shown again.
                textEditFrameLayout.setEditText("")

                val shapeChangeData = routerViewModel.actionNavigateToPPTDrawing.value
                if (shapeChangeData?.pptEditMode == LPConstants.PPTEditMode.ShapeMode) {
                    if (shapeChangeData.shapeType == LPConstants.ShapeType.Text) {
                        val infoText = LaserShapeLayer.PositionInfo()
                        // Fills infoText with the horizontal and vertical offsets that the check
                        // below treats as margins between the view edges and the page.
                        getPPTPagePositionInfo(infoText)
                        // only open the text editor when the touch lands on the page itself
                        val notInRange = e.y < top + infoText.offsetHeight ||
                                e.y > bottom - infoText.offsetHeight ||
                                e.x < left + infoText.offsetWidth ||
                                e.x > right - infoText.offsetWidth
                        if (!notInRange) {
                            // Removing first keeps the editor view from being added twice, which
                            // addView rejects for a view that already has a parent.
                            textEditViewGroup.removeAllViews()
                            textEditViewGroup.addView(textEditFrameLayout.view)
                        }
                    }
                }
            }

            // Always returns false, so onTextTouchEvent never reports a consumed touch.
            return false
        }
    })

    lateinit var textEditViewGroup: ViewGroup

    private lateinit var laserViewGroup: ViewGroup

    init {
        laserViewGroup = FrameLayout(context)
        textEditViewGroup = FrameLayout(context)

        setPPTStatusListener(object : SimplePPTStatusListener() {
            override fun onPPTViewAttached() {
                // Turning pages is always allowed once the PPT view attaches.
                setPPTTurnPagesAuth(true)
                // Detaching from any earlier parent first stops addView from throwing when the
                // attach callback runs again.
                laserViewGroup.removeViewFromParent()
                this@PadPPTView.addView(laserViewGroup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

                textEditViewGroup.removeViewFromParent()
                this@PadPPTView.addView(textEditViewGroup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }

            override fun onPPTError(lpError: LPError?) {
                super.onPPTError(lpError)
                if (!closeByExtCamera) {
                    // Errors are hidden while the external camera stands in for the PPT.
                    routerViewModel.action2PPTError.value = lpError
                }
            }

            override fun onAnimPPTLoadFinish() {
                // Unit is posted as a one-shot signal with no payload.
                routerViewModel.action2AnimPPTLoadFinish.value = Unit
            }
        })
    }

    override fun getPositionInParent(): Int {
        // A detached view reports -1.
        val parent = getView().parent ?: return -1
        return (parent as ViewGroup).indexOfChild(getView())
    }

    override fun getIdentity(): String {
        return "PPT"
    }

    /**
     * Moves the PPT into the slot that closeItem held and, if closeItem was in full screen, then
     * enters full screen from that slot. Any status other than MainVideo or MaxScreen falls to the
     * speak list.
     */
    override fun syncPPTExtCamera(closeItem: Switchable) {
        if (closeItem.isInFullScreen()) {
            when (closeItem.getSwitchableStatus()) {
                SwitchableStatus.MainVideo -> switchToMainScreen()
                SwitchableStatus.MaxScreen -> switchToMaxScreen()
                else -> switchToSpeakList()
            }
            switchToFullScreen(true)
        } else {
            when (closeItem.getSwitchableStatus()) {
                SwitchableStatus.MainVideo -> switchToMainScreen()
                SwitchableStatus.MaxScreen -> switchToMaxScreen()
                else -> switchToSpeakList()
            }
        }
    }

    override fun getItemType(): SpeakItemType {
        return SpeakItemType.PPT
    }

    override fun replaceVideoSync(switchable: Switchable?) {
        if (switchable == null) {
            return
        }
        // For a self swap, the PPT re-enters its own reported slot, which may be the external
        // camera's slot.
        if (switchable === this) {
            when (switchable.getSwitchableStatus()) {
                SwitchableStatus.MainVideo -> switchToMainScreen()
                SwitchableStatus.MaxScreen -> switchToMaxScreen()
                SwitchableStatus.SpeakList -> switchToSpeakList()
                else -> {
                }
            }
            return
        }
        // remember where the ppt was before it takes the other item's place
        val lastStatus = pptStatus
        // Swap example: the PPT is MaxScreen and the item is MainVideo. The PPT switches to the
        // main screen, which overwrites pptStatus, and the item then takes MaxScreen from the
        // saved lastStatus.
        when (switchable.getSwitchableStatus()) {
            SwitchableStatus.MainVideo -> switchToMainScreen()
            SwitchableStatus.MaxScreen -> switchToMaxScreen()
            SwitchableStatus.SpeakList -> switchToSpeakList()
            else -> {
            }
        }
        when (lastStatus) {
            SwitchableStatus.MainVideo -> switchable.switchToMainScreen()
            SwitchableStatus.MaxScreen -> switchable.switchToMaxScreen()
            SwitchableStatus.SpeakList -> switchable.switchToSpeakList()
            else -> {
            }
        }
    }

    override fun getSwitchableStatus(): SwitchableStatus {
        // while closed by the external camera, the camera item's position stands for the ppt
        return if (closeByExtCamera) {
            // Falls back to pptStatus when no camera item is stored.
            routerViewModel.extCameraData.value?.second?.getSwitchableStatus() ?: pptStatus
        } else {
            pptStatus
        }
    }

    override fun switchToFullScreen(isFullScreen: Boolean) {
        isInFullScreen = isFullScreen
        // pptStatus is left unchanged, so the normal slot is still known when full screen ends.
        removeSwitchableFromParent(this)
        routerViewModel.switch2FullScreen.value = isFullScreen to this
    }

    override fun switchToMaxScreen() {
        if (closeByExtCamera) {
            // pptStatus is not updated on this path.
            switchExtCameraToMaxScreen()
        } else {
            // Detaching first lets the observer of switch2MaxScreen add the view to the max-screen
            // container.
            removeSwitchableFromParent(this)
            routerViewModel.switch2MaxScreen.value = this
            pptStatus = SwitchableStatus.MaxScreen
        }
    }

    override fun switchToMainScreen() {
        LPLogger.d(TAG, "ppt switch to main")
        if (closeByExtCamera) {
            switchExtCameraToMainScreen()
            return
        }
        removeSwitchableFromParent(this)
        // Drawing mode is closed when the PPT leaves the max-screen area; switchToMaxScreen does
        // not close it.
        routerViewModel.closeDrawingMode.value = Unit
        routerViewModel.switch2MainVideo.value = this
        pptStatus = SwitchableStatus.MainVideo
    }

    override fun switchToSpeakList() {
        if (closeByExtCamera) {
            switchExtCameraToSpeakList()
            return
        }
        removeSwitchableFromParent(this)
        routerViewModel.closeDrawingMode.value = Unit
        routerViewModel.switch2SpeakList.value = this
        pptStatus = SwitchableStatus.SpeakList
        LPLogger.e("ppt switchToSpeakList")
    }

    override fun setSwitchableStatus(status: SwitchableStatus) {
        pptStatus = status
    }

    override fun switchPPTVideoSync() {
        val liveRoom = routerViewModel.liveRoom
        // The confirmation dialog appears only when sync is on, class has started, the user is an
        // admin and the PPT sits in the main video slot; in every other case the switch stays
        // local.
        if (liveRoom.isSyncPPTVideo && liveRoom.isClassStarted && isAdmin(liveRoom) && pptStatus == SwitchableStatus.MainVideo) {
            showSwitchDialog()
        } else {
            switch2MaxScreenLocal()
        }
    }

    private fun canSwitchPPTAndMainVideo(): Boolean {
        // On a live wall the max-screen option is left out of the option dialog.
        return !routerViewModel.isLiveWall
    }

    override fun switchPPTVideoWithoutSync() {
        // The current max-screen item is sent back to its home slot by type, leaving full screen
        // first; other item types stay where they are.
        routerViewModel.switch2MaxScreen.value?.let {
            when (it.getSwitchableType()) {
                SwitchableType.MainItem -> {
                    if (it.isInFullScreen()) {
                        it.switchToFullScreen(false)
                    }
                    it.switchToMainScreen()
                }
                SwitchableType.SpeakItem -> {
                    if (it.isInFullScreen()) {
                        it.switchToFullScreen(false)
                    }
                    it.switchToSpeakList()
                    // Sending a speak item back to the list also asks for the main video item to
                    // be reset.
                    routerViewModel.resetMainVideoItem.value = Unit
                }
                else -> {
                }
            }
        }
        if (isInFullScreen) {
            switchToFullScreen(false)
        }
        switchToMaxScreen()
    }

    private fun switchExtCameraToMaxScreen() {
        routerViewModel.extCameraData.value?.second?.let {
            removeSwitchableFromParent(it)
            // Unlike the main and speak-list paths, the camera item is posted directly here rather
            // than through its own switchToMaxScreen.
            routerViewModel.switch2MaxScreen.value = it
        }
    }

    private fun switchExtCameraToSpeakList() {
        routerViewModel.extCameraData.value?.second?.switchToSpeakList()
    }

    private fun switchExtCameraToMainScreen() {
        routerViewModel.extCameraData.value?.second?.switchToMainScreen()
    }

    fun closePPTbyExtCamera() {
        // Detaching before setting the flag matters: once the flag is set, the switchTo* calls
        // stop detaching the PPT itself.
        removeSwitchableFromParent(this)
        closeByExtCamera = true
    }

    fun start() {
        setPPTPageViewClickListener {
            // In the max-screen area or full screen, a page click closes an editable drawing mode
            // and asks for the quick page switcher with the current and maximum page indexes.
            if (getSwitchableStatus() == SwitchableStatus.MaxScreen || isInFullScreen) {
                if (isEditable) {
                    routerViewModel.closeDrawingMode.value = Unit
                }
                val bundle = Bundle()
                bundle.putInt("currentIndex", currentPageIndex)
                bundle.putInt("maxIndex", maxPage)
                routerViewModel.actionShowQuickSwitchPPT.value = bundle
            }
        }
        setOnViewTapListener { _, _, _ ->
            if (getSwitchableStatus() != SwitchableStatus.MaxScreen && !isInFullScreen) {
                showOptionDialog()
            }
        }
        setOnDoubleTapListener(object : OnDoubleTapListener2 {
            override fun onDoubleTapConfirmed() {
                // Double-tap zoom is enabled only in the max-screen area or full screen, and the
                // check runs again on every double tap.
                if (getSwitchableStatus() != SwitchableStatus.MaxScreen && !isInFullScreen) {
                    setDoubleTapScaleEnable(false)
                } else {
                    setDoubleTapScaleEnable(true)
                }
            }

            override fun onDoubleTapOnShape(shape: Shape?) {
                // Posts the tapped shape's text for editing.
                routerViewModel.editTextShape.value = (shape as TextShape).text
            }
        })
    }

    override fun getPPTBgDrawable(): Drawable {
        // Precedence: the isLiveEE room colour wins, then a set background URL, then the
        // blackboard colour.
        if (routerViewModel.isLiveEE) {
            return ColorDrawable(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_room_bg_color))
        }
        // When a large-class background image is set, the PPT background is fully transparent
        // so the image behind it shows through.
        if (!TextUtils.isEmpty(routerViewModel.liveRoom.partnerConfig.largeClassLiveBackgroundUrl)) {
            return ColorDrawable(Color.TRANSPARENT)
        }
        return ColorDrawable(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_blackboard_color))
    }

    private fun showOptionDialog() {
        if (context == null) {
            return
        }
        val items = ArrayList<String>()
        // Full screen offers only the exit entry; otherwise the menu offers the H5 authorisation
        // toggle when allowed, full screen, and max screen when canSwitchPPTAndMainVideo allows
        // it.
        if (!isInFullScreen) {
            if (routerViewModel.canOperateH5PPT()) {
                if (!routerViewModel.liveRoom.hasH5PPTAuth()) {
                    items.add(context.getString(R.string.live_h5_ppt_auth))
                } else {
                    items.add(context.getString(R.string.live_h5_ppt_auth_cancel))
                }
            }
            items.add(context.getString(R.string.bjy_base_full_screen))
            if (canSwitchPPTAndMainVideo()) {
                items.add(context.getString(R.string.live_max_screen))
            }
        } else {
            items.add(context.getString(R.string.live_full_screen_exit))
        }
        ThemeMaterialDialogBuilder(context)
            .items(items)
            .itemsCallback { dialog, _, _, text ->
                if (context == null) {
                    return@itemsCallback
                }
                // The choice is matched by its displayed text against the same string resources,
                // so two resources with identical text would both resolve to the first matching
                // branch.
                when (text.toString()) {
                    context.getString(R.string.live_max_screen) -> switchPPTVideoSync()
                    context.getString(R.string.bjy_base_full_screen) -> switchToFullScreen(true)
                    context.getString(R.string.live_full_screen_exit) -> switchToFullScreen(false)
                    // Granting is requested at once, while cancelling goes through a confirmation
                    // dialog.
                    context.getString(R.string.live_h5_ppt_auth) -> routerViewModel.liveRoom.requestH5PPTAuth(true)
                    context.getString(R.string.live_h5_ppt_auth_cancel) -> showH5PPTAuthDialog(false)
                }
                dialog.dismiss()
            }
            .show()
    }

    fun showH5PPTAuthDialog(auth: Boolean) {
        ThemeMaterialDialogBuilder(context).apply {
            title(context.getString(R.string.live_h5_ppt_auth_cancel_title))
            content(context.getString(R.string.live_h5_ppt_auth_cancel_content))
            positiveText(context.getString(R.string.live_ppt_auth_cancel))
            positiveColorRes(R.color.base_warning_color)
            // Only the positive button sends the request, with the given auth flag; the negative
            // button only closes the dialog.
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

    /**
     * Sends the current max-screen item back to its home slot without handling full screen, then
     * takes the max-screen area.
     */
    fun switch2MaxScreenLocal() {
        routerViewModel.switch2MaxScreen.value?.let {
            when (it.getSwitchableType()) {
                SwitchableType.MainItem -> it.switchToMainScreen()
                SwitchableType.SpeakItem -> it.switchToSpeakList()
                else -> {
                }
            }
        }
        switchToMaxScreen()
    }

    private fun switch2MaxScreenSync() {
        // The sync request goes out before the local swap.
        routerViewModel.requestPPTVideoSwitch(false)
        switch2MaxScreenLocal()
    }

    private fun showSwitchDialog() {
        // If the context is not a live LiveRoomBaseActivity, no dialog appears and no switch
        // happens.
        if (context != null && context is LiveRoomBaseActivity) {
            val activity = context as LiveRoomBaseActivity
            if (!activity.isFinishing && !activity.isDestroyed) {
                ThemeMaterialDialogBuilder(context)
                    .title(context.getString(R.string.live_exit_hint_title))
                    .content(context.getString(R.string.live_pad_sync_video_ppt))
                    .positiveText(R.string.live_pad_switch_sync)
                    .negativeText(R.string.live_pad_switch_local)
                    .negativeColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_dialog_negative_text_color))
                    .onPositive { _, _ -> switch2MaxScreenSync() }
                    .onNegative { _, _ -> switch2MaxScreenLocal() }
                    .show()
            }
        }
    }

    override fun addLifecycle(lifecycle: Lifecycle) {
        super.addLifecycle(lifecycle)
        // This first access creates the lazy laser layer and ties it to the lifecycle.
        laserShapeLayer.addObserver(lifecycle)
    }

    fun isEnableDrawLaser(): Boolean {
        return laserShapeLayer.isEnableDrawLaser
    }

    fun enableDrawLaser(enable: Boolean) {
        laserShapeLayer.enableDrawLaser(enable)
    }

    /**
     * The laser calls here only delegate to the laser layer.
     */
    fun onLaserTouchEvent(event: LPMotionEvent) {
        laserShapeLayer.onTouchEvent(event)
    }

    fun setEditText(text: String) {
        // Shows the editor with the given text, without the page-bounds check that onDown applies.
        textEditViewGroup.removeAllViews()
        textEditViewGroup.addView(textEditFrameLayout.view)
        textEditFrameLayout.setEditText(text)
    }

    fun onTextTouchEvent(event: MotionEvent): Boolean {
        // Callers route touch events here so the detector can open the text editor on touch-down.
        return gestureDetector.onTouchEvent(event)
    }

    override fun getView(): PadPPTView {
        // Returns the view itself, so getPositionInParent reads this view's own index.
        return this
    }

    override fun isPlaceholderItem(): Boolean {
        return false
    }
}
