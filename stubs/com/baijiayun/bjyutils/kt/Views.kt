// Stand-in for the vendor utilities' Kotlin view and text helpers.
package com.baijiayun.bjyutils.kt

import android.view.View
import android.view.ViewGroup

/** Takes the view out of its parent, if it has one. */
fun View?.removeViewFromParent() {
    (this?.parent as? ViewGroup)?.removeView(this)
}

/** A phone number as a name shows only its first three and last four digits. */
fun getEncodePhoneNumber(name: String): String =
    if (name.length == 11 && name.all { it.isDigit() }) name.substring(0, 3) + "****" + name.substring(7) else name
