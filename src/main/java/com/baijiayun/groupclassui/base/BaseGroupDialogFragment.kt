package com.baijiayun.groupclassui.base

import android.view.View

import com.baijiayun.livebase.base.BaseDialogFragment

/**
 * The group class room's dialogs. While one shows, the system bars stay hidden as in the room,
 * unless the dialog's hideUIMenu says otherwise.
 */
abstract class BaseGroupDialogFragment : BaseDialogFragment() {

    open fun hideUIMenu(): Boolean = true

    /**
     * The flags are set in onStart because the dialog's window exists by then; IMMERSIVE_STICKY
     * lets swiped-in bars hide again.
     */
    override fun onStart() {
        super.onStart()
        if (hideUIMenu()) {
            @Suppress("DEPRECATION")
            dialog?.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }
    }
}
