package com.baijiayun.liveuiee.common

import java.io.Serializable

/** An entry of LiveEECommonDialog's grid: what a tap reports (type), its icon, title and corner badge. */
class CommonModel : Serializable {
    var type: Int? = null
    var title: String? = null
    var iconRes: Int? = null
    var cornerText: String? = null
    var hasCorner: Boolean = false
}
