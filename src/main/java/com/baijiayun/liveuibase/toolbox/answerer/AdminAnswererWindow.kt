/*
 * Lets a teacher choose how many lettered options a question has, publish it to the students,
 * watch the answers come in, and end it. The minus and plus buttons change optionCount within its
 * bounds. Publish turns that count into letter labels and sends them through toolBoxVM. Each
 * answer model from observableOfAnswer redraws the setting area, the end button and the tallies on
 * the main thread. onDestroy disposes that subscription.
 */
package com.baijiayun.liveuibase.toolbox.answerer

import android.content.Context
import android.view.View
import android.widget.TextView
import com.baijiayun.livecore.models.LPAnswerModel
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BaseWindow
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * The teacher's answerer: sets how many options (A, B, ...) the question has, publishes it to the
 * students, shows how many chose each option as the answers come, and ends it.
 */
class AdminAnswererWindow(context: Context) : BaseWindow(context) {
    /**
     * Starts at 4. Only changeOptionCount changes it, and that keeps it between 2 and 8.
     */
    private var optionCount = DEFAULT_OPTIONS
    private val disposable: Disposable

    override fun onCreateView(context: Context): View = View.inflate(context, R.layout.bjy_base_window_admin_answerer, null)

    init {
        val toolBoxVM = mRouterViewModel.liveRoom.toolBoxVM
        showOptionCount()
        view.findViewById<View>(R.id.answerer_option_minus).setOnClickListener { changeOptionCount(-1) }
        view.findViewById<View>(R.id.answerer_option_plus).setOnClickListener { changeOptionCount(1) }
        view.findViewById<View>(R.id.answerer_publish).setOnClickListener {
            // Labels run up from 'A': 4 options give A, B, C, D and 8 give A through H. The cap of
            // 8 keeps every label a single letter.
            toolBoxVM.requestAnswerStart((0 until optionCount).map { ('A' + it).toString() })
        }
        view.findViewById<View>(R.id.answerer_end).setOnClickListener { toolBoxVM.requestAnswerEnd() }
        view.findViewById<View>(R.id.answerer_close).setOnClickListener { routerListener.onDismissAnswerer() }
        // The subscription lives until onDestroy. An answer published from this window comes back
        // through here, and that is what swaps the setting area for the end button.
        disposable = toolBoxVM.observableOfAnswer
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { showAnswer(it) }
    }

    /** Between MIN_OPTIONS and MAX_OPTIONS options. */
    private fun changeOptionCount(change: Int) {
        // A tap on minus at 2 leaves the count at 2, and a tap on plus at 8 leaves it at 8.
        optionCount = (optionCount + change).coerceIn(MIN_OPTIONS, MAX_OPTIONS)
        showOptionCount()
    }

    private fun showOptionCount() {
        view.findViewById<TextView>(R.id.answerer_option_count).text = optionCount.toString()
    }

    private fun showAnswer(answer: LPAnswerModel) {
        // While the question runs, the setting area is hidden and the end button shown. Once it
        // ends they swap back, so a new question can be set.
        view.findViewById<View>(R.id.answerer_setting).visibility = if (answer.isActive) View.GONE else View.VISIBLE
        view.findViewById<View>(R.id.answerer_end).visibility = if (answer.isActive) View.VISIBLE else View.GONE
        // The labels come from the model, not from optionCount. For options A, B with counts 3 and
        // 1, this gives "A: 3  B: 1", with two spaces between entries.
        val counts = answer.options.indices.joinToString("  ") { "${answer.options[it]}: ${answer.getCount(it)}" }
        view.findViewById<TextView>(R.id.answerer_result).text =
            if (answer.isActive) counts else getString(R.string.bjy_base_answerer_ended, counts)
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable.dispose()
    }

    companion object {
        const val MIN_OPTIONS = 2
        const val DEFAULT_OPTIONS = 4
        const val MAX_OPTIONS = 8
    }
}
