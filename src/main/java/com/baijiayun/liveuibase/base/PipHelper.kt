package com.baijiayun.liveuibase.base

import android.content.Intent

/** Picture in picture, which a host app may hand the room; it hears the room's activity results. */
interface PipHelper {
    /**
     * Takes the arguments of the activity's onActivityResult.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
