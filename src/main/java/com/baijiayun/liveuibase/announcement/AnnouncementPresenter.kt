/*
 * subscribe tells the view whether editing is allowed, follows notice changes on the main thread,
 * and then asks the room for the notice. saveAnnouncement passes an edit to the room. unSubscribe
 * drops the change listener.
 */
package com.baijiayun.liveuibase.announcement

import com.baijiayun.liveuibase.base.BasePresenter
import com.baijiayun.liveuibase.base.BaseView
import com.baijiayun.liveuibase.viewmodel.RouterViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/** The room's notice behind its window: shows it as the room sends it; a teacher or assistant edits it. */
class AnnouncementPresenter(private val view: View) : BasePresenter {

    /** What the notice's window shows. */
    interface View : BaseView<AnnouncementPresenter> {
        fun showAnnouncement(content: String)

        fun showEditable(editable: Boolean)
    }

    /**
     * Set by setRouter, which must come before subscribe or saveAnnouncement, or they throw.
     */
    private lateinit var routerViewModel: RouterViewModel
    private var disposable: Disposable? = null

    override fun setRouter(routerViewModel: RouterViewModel) {
        this.routerViewModel = routerViewModel
    }

    override fun subscribe() {
        val liveRoom = routerViewModel.liveRoom
        // Only a teacher or an assistant gets the editable view.
        view.showEditable(liveRoom.isTeacherOrAssistant)
        disposable = liveRoom.observableOfAnnouncementChange
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { view.showAnnouncement(it) }
        // Requested after the listener is in place, so the room's reply is not missed.
        liveRoom.requestAnnouncement()
    }

    fun saveAnnouncement(content: String) {
        routerViewModel.liveRoom.changeRoomAnnouncement(content)
    }

    override fun unSubscribe() {
        // Does nothing if subscribe never ran.
        disposable?.dispose()
    }
}
