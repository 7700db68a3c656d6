/*
 * The view side of TimerPresenter: it reads the minutes and seconds inputs and switches between
 * the setting and running layouts when the presenter calls it. setPresenter shows the setting
 * state first and then subscribes the presenter, which may at once switch to running for a timer
 * already under way. onDestroy unsubscribes the presenter, which stops its countdown ticks.
 */
package com.baijiayun.liveuibase.toolbox.livetimer

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BaseView
import com.baijiayun.liveuibase.base.BaseWindow

/**
 * The countdown timer: for a teacher (a setting presenter) the minutes and seconds to set and the
 * start and stop buttons, for everyone the time left while it runs.
 */
class TimerWindow(context: Context) : BaseWindow(context), BaseView<TimerPresenter> {
    private var presenter: TimerPresenter? = null

    override fun onCreateView(context: Context): View = View.inflate(context, R.layout.bjy_base_window_timer, null)

    init {
        view.findViewById<View>(R.id.timer_start).setOnClickListener {
            // Converts to seconds: 2 minutes and 30 seconds give 150. Empty or unreadable inputs
            // count as 0, so two empty boxes give 0, which the presenter refuses with
            // showInvalidTime.
            presenter?.requestStart(number(R.id.timer_minutes) * 60 + number(R.id.timer_seconds))
        }
        view.findViewById<View>(R.id.timer_stop).setOnClickListener { presenter?.requestStop() }
        view.findViewById<View>(R.id.timer_close).setOnClickListener {
            // A setting window is closed through onDismissAdminTimer. Any other window destroys
            // itself directly.
            if (presenter?.isSetting() == true) routerListener.onDismissAdminTimer() else routerListener.destroyWindow(this)
        }
    }

    /**
     * Returns 0 for empty or non-numeric text such as "abc".
     */
    private fun number(id: Int) = view.findViewById<EditText>(id).text.toString().toLongOrNull() ?: 0L

    override fun setPresenter(presenter: TimerPresenter) {
        this.presenter = presenter
        // This must run before subscribe. Otherwise the setting layout would overwrite the running
        // state that subscribe can show at once.
        showSetting(presenter.isSetting())
        presenter.subscribe()
    }

    /** Before a start, or after a stop: the inputs for a teacher. */
    fun showSetting(isSetting: Boolean) {
        view.findViewById<View>(R.id.timer_setting).visibility = if (isSetting) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.timer_time).visibility = View.GONE
        view.findViewById<View>(R.id.timer_stop).visibility = View.GONE
    }

    fun showRunning(isSetting: Boolean, remainSeconds: Long) {
        view.findViewById<View>(R.id.timer_setting).visibility = View.GONE
        view.findViewById<View>(R.id.timer_stop).visibility = if (isSetting) View.VISIBLE else View.GONE
        view.findViewById<TextView>(R.id.timer_time).apply {
            visibility = View.VISIBLE
            // Minutes are not wrapped into hours: 150 shows "02:30" and 3600 shows "60:00".
            text = String.format("%02d:%02d", remainSeconds / 60, remainSeconds % 60)
        }
    }

    fun showEnd() {
        showToastMessage(getString(R.string.bjy_base_timer_end))
    }

    fun showInvalidTime() {
        showToastMessage(getString(R.string.bjy_base_timer_invalid))
    }

    override fun onDestroy() {
        super.onDestroy()
        // This clears the presenter's disposables, including the one-second tick. Without it, the
        // presenter would keep calling this window after it is gone.
        presenter?.unSubscribe()
    }
}
