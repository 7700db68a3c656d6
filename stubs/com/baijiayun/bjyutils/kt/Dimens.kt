// Stand-in for the vendor utilities' Kotlin dimension helper: dp to pixels.
package com.baijiayun.bjyutils.kt

import android.content.res.Resources

val Int.dp: Int
    get() = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

val Float.dp: Float
    get() = this * Resources.getSystem().displayMetrics.density

@JvmName("intDp")
fun Int.getDp(): Int = dp

@JvmName("floatDp")
fun Float.getDp(): Float = dp

@JvmName("dpValue")
fun getDp(value: Int): Int = value.dp
