package com.baijiayun.liveuibase.ppt

import com.baijiayun.liveuibase.utils.isEnableDrawing
import com.baijiayun.liveuibase.viewmodel.RouterViewModel
import com.baijiayun.liveuibase.widgets.toolbar.ShapeChangeData

/** The drawing state of the room's PPT. */
class PPTViewModel(private val routerViewModel: RouterViewModel) {

    val isEnableDrawing: Boolean get() = isEnableDrawing(routerViewModel)

    /** Puts the PPT in the drawing mode (and shape) and tells the room's parts. */
    fun changeDrawingStatus(data: ShapeChangeData) {
        val ppt = routerViewModel.ppt
        ppt.setPPTEditMode(data.pptEditMode)
        data.shapeType?.let { ppt.setShapeType(it) }
        // Laser drawing is on only for the Laser shape. Any other mode, including Normal with no
        // shape, turns it off.
        ppt.enableDrawLaser(data.shapeType == com.baijiayun.livebase.context.LPConstants.ShapeType.Laser)
        // Posted last, after the PPT is set, so observers see the new mode.
        routerViewModel.actionNavigateToPPTDrawing.value = data
    }
}
