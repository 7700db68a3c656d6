/*
 * Lets a teacher start a responder race and see its state. Start goes to toolBoxVM. Each responder
 * model on the main thread hides start while a race runs and shows either "waiting" or the
 * winner's name. Start reappears after each race, so the races can repeat. onDestroy disposes the
 * subscription.
 */
package com.baijiayun.liveuibase.toolbox.responder

import android.content.Context
import android.view.View
import android.widget.TextView
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BaseWindow
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * The teacher's responder: opens a race among the students and shows who buzzed first; it can be
 * opened again for the next race.
 */
class ResponderWindow(context: Context) : BaseWindow(context) {
    private val disposable: Disposable

    override fun onCreateView(context: Context): View = View.inflate(context, R.layout.bjy_base_window_responder, null)

    init {
        val toolBoxVM = mRouterViewModel.liveRoom.toolBoxVM
        view.findViewById<View>(R.id.responder_start).setOnClickListener { toolBoxVM.requestResponderStart() }
        // Close destroys this window directly through the router listener.
        view.findViewById<View>(R.id.responder_close).setOnClickListener { routerListener.destroyWindow(this) }
        disposable = toolBoxVM.observableOfResponder
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Start is hidden only while a race runs, so a new race can be opened once one
                // ends.
                view.findViewById<View>(R.id.responder_start).visibility = if (it.isActive) View.GONE else View.VISIBLE
                // The winner is read only from a model that is no longer active.
                view.findViewById<TextView>(R.id.responder_status).text =
                    if (it.isActive) getString(R.string.bjy_base_responder_waiting) else getString(R.string.bjy_base_responder_winner, it.winner.name)
            }
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable.dispose()
    }
}
