package com.baijiayun.liveuibase.widgets.toolbar

import com.baijiayun.livebase.context.LPConstants

/** A drawing mode of the PPT, with the shape drawn in shape mode. */
data class ShapeChangeData(val pptEditMode: LPConstants.PPTEditMode, val shapeType: LPConstants.ShapeType? = null)
