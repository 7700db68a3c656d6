package com.baijiayun.groupclassui.dialog

/** What ReplacePresenter tells the replace dialog. */
interface FullAndReplaceListener {
    /** The online users or the stage changed. */
    fun notifyActiveUserDataChange()

    /** A speaker's media changed. */
    fun notifyUserDataChange()
}
