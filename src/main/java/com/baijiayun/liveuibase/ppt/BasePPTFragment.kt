package com.baijiayun.liveuibase.ppt

import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.ImageView

import androidx.lifecycle.Observer

import com.baijiayun.livebase.context.LPConstants
import com.baijiayun.livecore.models.LPMotionEvent
import com.baijiayun.liveuibase.base.BasePadFragment
import com.baijiayun.liveuibase.utils.isAdmin
import com.baijiayun.liveuibase.widgets.common.ProgressCircleView
import com.baijiayun.liveuibase.widgets.toolbar.ShapeChangeData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * The PPT area: the room's PPT view with its brush menu. A brush picks a drawing mode (a second tap
 * ends it); students get the brushes once a teacher gives them the drawing auth. Touches on the PPT
 * go to its laser and text layers. The subclass binds the views and calls initView.
 */
abstract class BasePPTFragment : BasePadFragment() {

    lateinit var pptView: PadPPTView

    /**
     * Built on first use rather than when the fragment is constructed.
     */
    protected val pptViewModel by lazy { PPTViewModel(routerViewModel) }

    lateinit var pptMenuLayout: ViewGroup
    lateinit var brushDragLayout: View
    lateinit var eraserCheckImageView: CheckedTextView
    lateinit var doodleBrushCheckImageView: CheckedTextView
    lateinit var markBrushCheckImageView: CheckedTextView
    lateinit var graphBrushCheckImageView: CheckedTextView
    lateinit var selectBrushCheckImageView: CheckedTextView
    lateinit var wordBrushCheckImageView: CheckedTextView
    lateinit var laserBrushCheckImageView: CheckedTextView
    lateinit var eraserAllImageView: View

    /** The writing board's connection progress and icon. */
    abstract val bleProgress: ProgressCircleView
    abstract val bleIcon: ImageView

    /**
     * The brush whose mode is on. It is null while no brush is picked.
     */
    private var checkedItem: CheckedTextView? = null

    private val disposables = CompositeDisposable()

    /**
     * Kept in a field so onDestroyView can remove this same instance. A null value is ignored.
     */
    private val closeDrawingModeObserver = Observer<Unit?> { it?.let { clearLastCheckDrawItem(true) } }

    abstract fun initView()

    override fun observeActions() {
        super.observeActions()
        // Observed forever rather than with the view's lifecycle, so onDestroyView has to remove
        // it.
        routerViewModel.closeDrawingMode.observeForever(closeDrawingModeObserver)
        pptView.addLifecycle(lifecycle)
        // The brush and menu views are used only after this call.
        initView()
        bleIcon.visibility = View.GONE
        bleProgress.visibility = View.GONE
        // Laser touches reach the laser layer only while laser drawing is on. The text layer
        // always gets the event, and its result decides whether the touch is consumed.
        pptView.setOnTouchListener { _, event ->
            if (pptView.isEnableDrawLaser()) {
                pptView.onLaserTouchEvent(LPMotionEvent(event))
            }
            pptView.onTextTouchEvent(event)
        }
        routerViewModel.editTextShape.observe(viewLifecycleOwner) { it?.let { text -> pptView.setEditText(text) } }
        val liveRoom = routerViewModel.liveRoom
        // Sets the brushes from the current state before any auth change arrives.
        enableAllToolbarItem(pptViewModel.isEnableDrawing)
        showH5PPTAuth(liveRoom.hasH5PPTAuth())
        // Delivered on the main thread because the handlers change views.
        disposables.add(liveRoom.observableOfDrawingAuth.observeOn(AndroidSchedulers.mainThread()).subscribe {
            // Admins keep their brushes whatever the drawing auth says. Only others follow it.
            if (!isAdmin(liveRoom)) {
                if (it) showPPTDrawBtn() else hidePPTDrawBtn()
            }
        })
        disposables.add(liveRoom.observableOfH5PPTAuth.observeOn(AndroidSchedulers.mainThread()).subscribe { showH5PPTAuth(it) })
    }

    /** Each brush of the menu: a tap picks its mode, a tap on the picked one ends drawing. */
    protected fun initBrushMenu() {
        val brushes = listOf(
            doodleBrushCheckImageView to ShapeChangeData(LPConstants.PPTEditMode.ShapeMode, LPConstants.ShapeType.Doodle),
            markBrushCheckImageView to ShapeChangeData(LPConstants.PPTEditMode.ShapeMode, LPConstants.ShapeType.Mark),
            graphBrushCheckImageView to ShapeChangeData(LPConstants.PPTEditMode.ShapeMode, LPConstants.ShapeType.Rect),
            wordBrushCheckImageView to ShapeChangeData(LPConstants.PPTEditMode.ShapeMode, LPConstants.ShapeType.Text),
            laserBrushCheckImageView to ShapeChangeData(LPConstants.PPTEditMode.ShapeMode, LPConstants.ShapeType.Laser),
            selectBrushCheckImageView to ShapeChangeData(LPConstants.PPTEditMode.SelectMode),
            eraserCheckImageView to ShapeChangeData(LPConstants.PPTEditMode.EraserMode)
        )
        brushes.forEach { (view, data) ->
            view.setOnClickListener {
                // Identity check: a second tap on the picked brush ends drawing instead of picking
                // it again.
                if (checkedItem === view) {
                    clearLastCheckDrawItem(true)
                } else {
                    // With false the old brush is only unchecked. The new mode set below replaces
                    // the old one without passing through Normal.
                    clearLastCheckDrawItem(false)
                    view.isChecked = true
                    checkedItem = view
                    pptViewModel.changeDrawingStatus(data)
                }
            }
        }
        // This is not a mode: it clears at once and leaves the picked brush as it is.
        eraserAllImageView.setOnClickListener { pptView.eraseAllShapes() }
    }

    /** Unchecks the picked brush; with changeMode the PPT leaves drawing too. */
    protected fun clearLastCheckDrawItem(changeMode: Boolean) {
        checkedItem?.isChecked = false
        checkedItem = null
        // The isInitialized check lets this run before pptView is bound. The mode goes back to
        // Normal only on an editable PPT.
        if (changeMode && ::pptView.isInitialized && pptView.isEditable) {
            pptViewModel.changeDrawingStatus(ShapeChangeData(LPConstants.PPTEditMode.Normal))
        }
    }

    /** The brushes can be used (true) or not; taking them ends drawing. */
    open fun enableAllToolbarItem(visible: Boolean) {
        listOf(doodleBrushCheckImageView, markBrushCheckImageView, graphBrushCheckImageView, wordBrushCheckImageView,
            laserBrushCheckImageView, selectBrushCheckImageView, eraserCheckImageView, eraserAllImageView).forEach {
            it.isEnabled = visible
        }
        // Taking the brushes also ends any drawing mode, so no mode stays on without its button.
        if (!visible) {
            clearLastCheckDrawItem(true)
        }
    }

    /** A student lost the drawing auth. */
    open fun hidePPTDrawBtn() {
        enableAllToolbarItem(false)
    }

    /** A student got the drawing auth. */
    open fun showPPTDrawBtn() {
        enableAllToolbarItem(true)
    }

    /** Whether the students may work the H5 PPT (null before the room said). */
    open fun showH5PPTAuth(auth: Boolean?) {}

    open fun showBottomMenu() {
        pptMenuLayout.visibility = View.VISIBLE
    }

    open fun hideBottomMenu() {
        pptMenuLayout.visibility = View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Uses clear, not dispose, so the container still accepts subscriptions if the view is
        // made again.
        disposables.clear()
        routerViewModel.closeDrawingMode.removeObserver(closeDrawingModeObserver)
    }
}
