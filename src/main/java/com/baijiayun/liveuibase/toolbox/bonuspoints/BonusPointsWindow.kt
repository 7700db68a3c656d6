/*
 * Lists the room's students with their bonus points and a "+1" per row. The list is drawn once at
 * creation and drawn again in full each time observableOfBonusPointsAdd fires. The close button
 * only calls the listener set through setCloseListener. onDestroy disposes the subscription.
 */
package com.baijiayun.liveuibase.toolbox.bonuspoints

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BaseWindow
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/** The students of the room with their bonus points; a tap on a row's "+1" awards a point. */
class BonusPointsWindow(context: Context) : BaseWindow(context) {
    /**
     * Null until setCloseListener is called. Before that, a tap on close does nothing.
     */
    private var closeListener: (() -> Unit)? = null
    private val disposable: Disposable

    override fun onCreateView(context: Context): View = View.inflate(context, R.layout.bjy_base_window_bonus_points, null)

    init {
        view.findViewById<View>(R.id.bonus_points_close).setOnClickListener { closeListener?.invoke() }
        showStudents()
        // The list is redrawn when the room reports an award, not at the tap itself. Points shown
        // are the ones toolBoxVM reports.
        disposable = mRouterViewModel.liveRoom.toolBoxVM.observableOfBonusPointsAdd
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { showStudents() }
    }

    fun setCloseListener(listener: () -> Unit) {
        closeListener = listener
    }

    private fun showStudents() {
        val liveRoom = mRouterViewModel.liveRoom
        val list = view.findViewById<LinearLayout>(R.id.bonus_points_list)
        // Rows hold no state of their own, so the whole list is rebuilt from studentList each
        // time.
        list.removeAllViews()
        for (student in liveRoom.onlineUserVM.studentList) {
            val row = View.inflate(context, R.layout.bjy_base_item_bonus_points, null)
            row.findViewById<TextView>(R.id.bonus_points_name).text =
                getString(R.string.bjy_base_bonus_points_row, student.name, liveRoom.toolBoxVM.getBonusPoints(student.number))
            row.findViewById<View>(R.id.bonus_points_add).setOnClickListener {
                // Each tap asks for one point for that student's number. Repeated taps send
                // repeated requests.
                liveRoom.toolBoxVM.requestAddBonusPoints(student.number, 1)
            }
            list.addView(row)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable.dispose()
    }
}
