/*
 * Hosts the shared courseware (PPT) view and its drawing toolbar on top of BasePPTFragment. Two
 * router LiveData values decide what fills pptContainer: switch2MaxScreen places a switchable as
 * the main content, and switch2FullScreen brings a switchable into full screen. Both observers are
 * registered with observeForever in observeActions and removed in onDestroyView. Whether the pen
 * menu shows depends on two inputs: hasH5PPTAuth, which showH5PPTAuth sets, and
 * pptViewModel.isEnableDrawing. initView hands the layout's tool views to the base class, builds
 * the brush menu, then posts the PPT view into switch2MaxScreen.
 */
package com.baijiayun.liveuiee

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import com.baijiayun.bjyutils.kt.dp
import com.baijiayun.bjyutils.log.LPLogger
import com.baijiayun.livebase.context.LPConstants
import com.baijiayun.livebase.utils.ThemeDataUtil
import com.baijiayun.liveuibase.ppt.BasePPTFragment
import com.baijiayun.liveuibase.speaklist.SpeakItemType
import com.baijiayun.liveuibase.speaklist.Switchable
import com.baijiayun.liveuibase.speaklist.SwitchableStatus
import com.baijiayun.liveuibase.speaklist.SwitchableType
import com.baijiayun.liveuibase.utils.isAdmin
import com.baijiayun.liveuibase.utils.removeSwitchableFromParent
import com.baijiayun.liveuibase.widgets.common.ProgressCircleView
import com.baijiayun.liveuibase.widgets.toolbar.ShapeChangeData
import com.baijiayun.liveuiee.databinding.BjyEeFragmentPptBinding

import kotlin.jvm.JvmStatic

class LiveEEPPTFragment : BasePPTFragment() {

    private var _binding: BjyEeFragmentPptBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView has cleared _binding.
     */
    private val binding get() = _binding!!

    /**
     * 是否拥有H5课件操作权限
     */
    private var hasH5PPTAuth = false

    override fun getLayoutId() = R.layout.bjy_ee_fragment_ppt

    companion object {
        @JvmStatic
        fun newInstance(): LiveEEPPTFragment {
            return LiveEEPPTFragment()
        }
    }

    override fun observeActions() {
        super.observeActions()
        // observeForever has no lifecycle owner, so these stay active until onDestroyView removes
        // them, and each gets the current value as soon as it is registered.
        routerViewModel.switch2FullScreen.observeForever(switch2FullScreenObserver)
        routerViewModel.switch2MaxScreen.observeForever(switch2MaxScreenObserver)
    }

    /**
     * && binds tighter than ||, so the menu shows for (MaxScreen and not isFullScreen) or
     * pptView.isInFullScreen. Example: drawing enabled, PPT in MaxScreen, isFullScreen true,
     * pptView not full screen gives GONE.
     */
    private fun updateToolbarVisible() {
        if (!hasH5PPTAuth && !pptViewModel.isEnableDrawing) {
            binding.llPenMenu.visibility = View.GONE
        } else {
            binding.llPenMenu.visibility =
                if (pptView.switchableStatus == SwitchableStatus.MaxScreen && isFullScreen.not() || pptView.isInFullScreen) View.VISIBLE else View.GONE
        }

        checkStudentDrawingIcon()
    }

    /**
     * Lazy, so the same instance is both added and removed. If first is true, the switchable is
     * detached and fills pptContainer. Otherwise only the toolbar and bottom menu are refreshed.
     */
    private val switch2FullScreenObserver by lazy { Observer<Pair<Boolean, Switchable>?> {
        it?.let { pair ->
            updateToolbarVisible()
            if (pair.first) pair.second?.let { switchable ->
                switchable.removeSwitchableFromParent()
                binding.pptContainer.addView(switchable.view, FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            }

            checkWarmingUpVideoPlaying()
        }
    } }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager attaches the returned root itself.
        _binding = BjyEeFragmentPptBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun init(view: View) {
        super.init(view)
        // The PPT view comes from routerViewModel, so the same view instance is shared with
        // whatever else reads routerViewModel.ppt.
        pptView = routerViewModel.ppt
    }

    override fun initView() {
        pptView.run {
            setPPTBackground(ColorDrawable(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_room_bg_color)))
            start()
            hidePageView()
        }
        // The value is written only when it is not already true, which avoids a redundant emission
        // to its observers.
        if (routerViewModel.registerSyncPPTVideo.value != true)
            routerViewModel.registerSyncPPTVideo.value = true

        // These base-class fields are assigned before initBrushMenu is called below.
        pptMenuLayout = binding.menuContainer
        brushDragLayout = binding.llPenMenu
        binding.ciPenClear.also {
            eraserCheckImageView = it
        }
        binding.ciPen.also {
            doodleBrushCheckImageView = it
        }
        binding.ciMark.also {
            markBrushCheckImageView = it
        }
        binding.ciGraph.also {
            graphBrushCheckImageView = it
        }
        binding.ciSelect.also {
            selectBrushCheckImageView = it
        }
        binding.ciWord.also {
            wordBrushCheckImageView = it
        }
        binding.ciLaser.also {
            laserBrushCheckImageView = it
        }
        binding.ciClearAll.also {
            eraserAllImageView = it
        }

        initBrushMenu()

        // Posting the PPT view sends it through switch2MaxScreenObserver, which puts it into
        // pptContainer and sets the pen menu.
        routerViewModel.switch2MaxScreen.value = this.pptView

        // Toggles touch mode on the courseware and is refused while broadcasting. Any checked
        // brush is cleared first. Checked gives PPTTouchMode with a highlight background;
        // unchecked gives Normal with none.
        binding.ivPPTAuth.setOnClickListener {
            if (routerViewModel.broadcastStatus.value == true) {
                showToastMessage(getString(R.string.bjy_live_broadcast_operate_tip))
                return@setOnClickListener
            }
            clearLastCheckDrawItem(false)
            binding.ivPPTAuth.isChecked = !binding.ivPPTAuth.isChecked
            binding.ivPPTAuth.background = if (binding.ivPPTAuth.isChecked) ContextCompat.getDrawable(contextReference, R.drawable.live_tool_bar_check_layer_bg) else null
            (if (binding.ivPPTAuth.isChecked) LPConstants.PPTEditMode.PPTTouchMode else LPConstants.PPTEditMode.Normal).let { editMode ->
                pptViewModel.changeDrawingStatus(ShapeChangeData(editMode))
            }
        }
    }

    /**
     * If an item is currently full screen, the new view is inserted just below that item's
     * position, so later children such as the full-screen item stay drawn above it. Example:
     * positionInParent 2 gives index 1. A positionInParent of 0 or null, or no full-screen item,
     * gives -1, and the view is appended on top.
     */
    private val switch2MaxScreenObserver by lazy { Observer<Switchable?> { // 切换画面到最大模式
        it?.let { switchable ->
            switchable.removeSwitchableFromParent()

            val lastFullScreenItem = routerViewModel.switch2FullScreen.value
            val index = if (lastFullScreenItem?.first == true) (lastFullScreenItem.second?.positionInParent ?: 0) - 1 else -1

            LPLogger.d("LPSpeakQueueViewModel", "addView pptContainer, id:${switchable.identity}--type:${switchable.switchableType}")
            if (index < 0) binding.pptContainer.addView(switchable.view, FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            ) else binding.pptContainer.addView(switchable.view, index, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            )
            // Unlike updateToolbarVisible, this checks only the item type and permissions, not the
            // full-screen state.
            if (switchable.itemType == SpeakItemType.PPT && (pptViewModel.isEnableDrawing || hasH5PPTAuth)) {
                binding.llPenMenu.visibility = View.VISIBLE
            } else {
                binding.llPenMenu.visibility = View.GONE
            }

            checkStudentDrawingIcon()

            // A MainItem switchable placed here is recorded as the room's main video item.
            if (switchable.switchableType == SwitchableType.MainItem) {
                routerViewModel.mainVideoItem = switchable
            }

            checkWarmingUpVideoPlaying()
        }
    } }

    /**
     * The base class gets its writing-board progress and icon views from this layout.
     */
    override val bleProgress: ProgressCircleView get() = binding.writingboardBleProgress

    override val bleIcon: ImageView get() = binding.writingboardBleIcon

    override fun hidePPTDrawBtn() {
        super.hidePPTDrawBtn()
        showToastMessage(getString(R.string.live_student_no_auth_drawing))
    }

    override fun showPPTDrawBtn() {
        super.showPPTDrawBtn()
        showToastMessage(getString(R.string.live_student_auth_drawing))
    }

    /**
     * 开启或关闭所有可操作权限
     */
    override fun enableAllToolbarItem(visible: Boolean) {
        // The cast requires brushDragLayout to sit in a ConstraintLayout. The final
        // updateToolbarVisible call can override the visibility the base class just set.
        super.enableAllToolbarItem(visible)
        (brushDragLayout.layoutParams as ConstraintLayout.LayoutParams).let {
            it.topMargin = 72.dp
            it.marginEnd = 12.dp
        }

        updateToolbarVisible()
    }

    /**
     * False until the first showH5PPTAuth call, so that first auth report shows no toast and later
     * changes do.
     */
    private var showToastCache = false

    private fun checkStudentDrawingIcon() {
        // Only students are affected. Each drawing tool except clear-all follows isEnableDrawing.
        if (routerViewModel.liveRoom.currentUser.type != LPConstants.LPUserType.Student) return
        selectBrushCheckImageView.visibility = if (pptViewModel.isEnableDrawing) View.VISIBLE else View.GONE
        binding.ciPenContainer.visibility = if (pptViewModel.isEnableDrawing) View.VISIBLE else View.GONE
        binding.ciGraphContainer.visibility = if (pptViewModel.isEnableDrawing) View.VISIBLE else View.GONE
        binding.ciWordContainer.visibility = if (pptViewModel.isEnableDrawing) View.VISIBLE else View.GONE
        binding.ciMarkContainer.visibility = if (pptViewModel.isEnableDrawing) View.VISIBLE else View.GONE
        eraserCheckImageView.visibility = if (pptViewModel.isEnableDrawing) View.VISIBLE else View.GONE
        laserBrushCheckImageView.visibility = if (pptViewModel.isEnableDrawing) View.VISIBLE else View.GONE
    }

    private fun checkWarmingUpVideoPlaying() {
        // While the warm-up video is enabled the bottom menu is hidden, otherwise it is shown.
        if (enableWarmingUpVideo()) hideBottomMenu();
        else showBottomMenu();
    }

    override fun showBottomMenu() {
        super.showBottomMenu()
        // rightContainer is toggled only when the speak queue has warm-up video enabled. Otherwise
        // only the base behavior runs.
        if (!routerViewModel.liveRoom.speakQueueVM.enableWarmingUpVideo()) {
            return
        }
        binding.rightContainer.visibility = View.VISIBLE
    }

    override fun hideBottomMenu() {
        super.hideBottomMenu()
        if (!routerViewModel.liveRoom.speakQueueVM.enableWarmingUpVideo()) {
            return
        }
        binding.rightContainer.visibility = View.GONE
    }

    override fun showH5PPTAuth(auth: Boolean?) {
        // Null counts as no auth. For admins only the flag is stored.
        hasH5PPTAuth = auth ?: false
        if (!isAdmin(routerViewModel.liveRoom)) {
            if (auth != true) {
                // Losing auth drops out of touch mode and resets the toggle so it does not stay
                // checked.
                pptViewModel.changeDrawingStatus(ShapeChangeData(LPConstants.PPTEditMode.Normal))
                binding.ivPPTAuth.isChecked = false
                binding.ivPPTAuth.background = null
            }
            binding.ivPPTAuth.visibility = if (auth == true) View.VISIBLE else View.GONE
            updateToolbarVisible()
            (if (auth == true) R.string.live_h5_ppt_auth_confirm_tip else R.string.live_h5_ppt_auth_cancel_tip).let {
                if (showToastCache) showToastMessage(getString(it))
                else showToastCache = true
            }
        }
    }

    override fun onDestroyView() {
        // The observers must be removed by hand because observeForever ties them to no lifecycle.
        super.onDestroyView()
        _binding = null
        routerViewModel.switch2FullScreen.removeObserver(switch2FullScreenObserver)
        routerViewModel.switch2MaxScreen.removeObserver(switch2MaxScreenObserver)
    }
}
