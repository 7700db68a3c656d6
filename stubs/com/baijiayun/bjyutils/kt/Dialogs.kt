// Stand-in for the vendor utilities' Kotlin dialog helper.
package com.baijiayun.bjyutils.kt

import androidx.fragment.app.Fragment

/** A dialog can show while the fragment is added to an activity that is not going away. */
fun Fragment.canShowDialog(): Boolean {
    val activity = activity ?: return false
    return isAdded && !activity.isFinishing && !activity.isDestroyed
}
