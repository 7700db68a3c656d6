/*
 * Shows a student one question: tapping an option selects it, and submit sends its index through
 * toolBoxVM. Each model on observableOfAnswer, and the one given at construction, sets the status
 * line and decides whether submit still works. A question that is closed, or that this user
 * already answered, cannot be submitted again.
 */
package com.baijiayun.liveuibase.toolbox.answerer

import android.content.Context
import android.content.res.Configuration
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.baijiayun.livecore.models.LPAnswerModel
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BaseWindow
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * A student's answerer for the question that the teacher published: pick one option and submit
 * it, once, while the question is open.
 */
class AnswererWindow(context: Context, answer: LPAnswerModel) : BaseWindow(context) {
    /**
     * -1 means nothing is chosen yet. Submit checks for it and shows a prompt instead of sending.
     */
    private var selected = -1
    private val disposable: Disposable

    override fun onCreateView(context: Context): View = View.inflate(context, R.layout.bjy_base_window_answerer, null)

    init {
        val toolBoxVM = mRouterViewModel.liveRoom.toolBoxVM
        val options = view.findViewById<LinearLayout>(R.id.answerer_options)
        // There is one row per option label, in the model's order, and each row carries its index
        // i. The index, not the label, is what gets submitted.
        for (i in answer.options.indices) {
            options.addView(View.inflate(context, R.layout.bjy_base_item_answerer_option, null).apply {
                (this as TextView).text = answer.options[i]
                setOnClickListener { select(i) }
            })
        }
        // Sets the layout once from the current configuration. Call changeOrientation again when
        // the configuration changes.
        changeOrientation()
        view.findViewById<View>(R.id.answerer_submit).setOnClickListener {
            if (selected == -1) showToastMessage(getString(R.string.bjy_base_answerer_choose)) else toolBoxVM.submitAnswer(selected)
        }
        view.findViewById<View>(R.id.answerer_close).setOnClickListener { routerListener.onDismissAnswerer() }
        disposable = toolBoxVM.observableOfAnswer
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { showState(it) }
        // The subscription is made before this call, so the status starts from the constructor's
        // model and later models replace it.
        showState(answer)
    }

    private fun select(index: Int) {
        selected = index
        val options = view.findViewById<LinearLayout>(R.id.answerer_options)
        // Marks only the tapped row as selected and clears every other row.
        for (i in 0 until options.childCount) options.getChildAt(i).isSelected = i == index
    }

    private fun showState(answer: LPAnswerModel) {
        // This is the option index the current user submitted, looked up by user number, or null
        // if they have not answered. It is also used as an index into options.
        val mine = answer.answers[mRouterViewModel.liveRoom.currentUser.number]
        val status = view.findViewById<TextView>(R.id.answerer_status)
        when {
            // A closed question shows "closed" even if the user had answered it.
            !answer.isActive -> status.setText(R.string.bjy_base_answerer_closed)
            mine != null -> status.text = getString(R.string.bjy_base_answerer_submitted, answer.options[mine])
            else -> status.text = ""
        }
        // Submit works only while the question is open and this user has no answer yet. That is
        // what limits each user to one answer.
        view.findViewById<View>(R.id.answerer_submit).isEnabled = answer.isActive && mine == null
    }

    /** Options in a row in portrait, in a column in landscape. */
    fun changeOrientation() {
        view.findViewById<LinearLayout>(R.id.answerer_options).orientation =
            if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable.dispose()
    }
}
