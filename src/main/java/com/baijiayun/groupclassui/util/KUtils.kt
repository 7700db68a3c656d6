/*
 * Formats seconds as hours:minutes:seconds and measures a view's size when it is allowed to wrap
 * its content.
 */
package com.baijiayun.groupclassui.util

import android.view.View

/**
 * 秒数转时间格式
 */
fun convertTime(time: Long): String {
    // For example, 3725 gives "01:02:05"; the hours never wrap, so 360000 gives "100:00:00".
    return String.format("%02d", time / 3600) + ":" + String.format("%02d", time / 60 % 60) + ":" + String.format("%02d", time % 60)
}

/**
 * 计算当前大小
 */
fun atMostViewSize(view: View): IntArray {
    // The very large AT_MOST bound lets the view take its content size.
    view.measure(View.MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, View.MeasureSpec.AT_MOST))
    return intArrayOf(view.measuredWidth, view.measuredHeight)
}
