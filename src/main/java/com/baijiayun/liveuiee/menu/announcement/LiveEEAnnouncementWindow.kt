/*
 * Shows the room notice and lets a permitted user edit it, with an AnnouncementPresenter behind
 * it. The presenter arrives through setPresenter, which subscribes it at once, and onDestroy
 * unsubscribes it. showAnnouncement and showEditable are the View calls that fill and unlock the
 * views. Save passes the edit box's text back to saveAnnouncement.
 */
package com.baijiayun.liveuiee.menu.announcement

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.baijiayun.liveuibase.announcement.AnnouncementPresenter
import com.baijiayun.liveuibase.base.BaseComplexWindow
import com.baijiayun.liveuiee.R

/** The EE room's notice: read it, and for a teacher or assistant, edit and save it. */
class LiveEEAnnouncementWindow(context: Context, fragmentManager: FragmentManager) :
    BaseComplexWindow(context, fragmentManager), AnnouncementPresenter.View {

    private var presenter: AnnouncementPresenter? = null

    init {
        // Until setPresenter runs, presenter is null and a tap on save does nothing.
        view.findViewById<View>(R.id.announcement_save).setOnClickListener {
            presenter?.saveAnnouncement(view.findViewById<EditText>(R.id.announcement_edit).text.toString())
        }
        view.findViewById<View>(R.id.iv_complex_window_exit).setOnClickListener { routerListener.onDismissAnnouncement() }
    }

    override fun setPresenter(presenter: AnnouncementPresenter) {
        this.presenter = presenter
        presenter.subscribe()
    }

    override fun showAnnouncement(content: String) {
        // An empty notice shows the placeholder string in the read-only text, but the edit box
        // gets the empty content itself. Saving without typing therefore sends an empty string.
        view.findViewById<TextView>(R.id.announcement_text).text =
            content.ifEmpty { getString(R.string.bjy_ee_announcement_empty) }
        view.findViewById<EditText>(R.id.announcement_edit).setText(content)
    }

    override fun showEditable(editable: Boolean) {
        val visibility = if (editable) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.announcement_edit).visibility = visibility
        view.findViewById<View>(R.id.announcement_save).visibility = visibility
    }

    override fun onCreateContainerView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.bjy_ee_window_announcement, complexContainer)
    }

    override fun isShowBackBtn() = false

    override fun isShowRefreshBtn() = false

    override fun getDefaultWindowTitle() = getString(R.string.bjy_ee_announcement_title)

    override fun onDestroy() {
        super.onDestroy()
        presenter?.unSubscribe()
    }
}
