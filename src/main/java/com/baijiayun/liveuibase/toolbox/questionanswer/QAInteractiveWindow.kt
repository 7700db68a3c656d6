/*
 * Shows the room's questions and answers, redrawn from qaVM's list at creation and on each list
 * update. Students type into the shared input and send it as a question. Teachers and assistants
 * see no send button; they type into the same input and tap a row's reply button to answer that
 * question. setViewModel marks the Q&A open and onDestroy marks it closed again. onDestroy also
 * disposes the list subscription.
 */
package com.baijiayun.liveuibase.toolbox.questionanswer

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.baijiayun.livecore.models.LPQuestionModel
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BaseComplexWindow
import com.baijiayun.liveuibase.base.RouterListener
import com.baijiayun.liveuibase.viewmodel.RouterViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * The room's Q&A: the questions asked with their answers. A student asks through the input line;
 * a teacher or assistant answers a question with the input line's text through its row's button.
 */
class QAInteractiveWindow(context: Context, fragmentManager: FragmentManager, private val listener: RouterListener) :
    BaseComplexWindow(context, fragmentManager) {

    private val disposable: Disposable
    /**
     * This is separate from mRouterViewModel. It is set only by setViewModel and used only for the
     * open flag.
     */
    private var routerViewModel: RouterViewModel? = null

    init {
        val qaVM = mRouterViewModel.liveRoom.qaVM
        val input = view.findViewById<EditText>(R.id.qa_input)
        view.findViewById<View>(R.id.qa_send).apply {
            // Teachers and assistants have no send button; their text goes out through a row's
            // reply button instead.
            visibility = if (mRouterViewModel.liveRoom.isTeacherOrAssistant) View.GONE else View.VISIBLE
            setOnClickListener {
                // Blank text is ignored. The input is cleared only after a send.
                if (input.text.isNotBlank()) {
                    qaVM.sendQuestion(input.text.toString())
                    input.setText("")
                }
            }
        }
        view.findViewById<View>(R.id.iv_complex_window_exit).setOnClickListener { listener.onDismissQAInteractive() }
        // Draws the current list first; the subscription then redraws on every change.
        showQuestions(qaVM.questionList)
        disposable = qaVM.observableOfQuestionList
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { showQuestions(it) }
    }

    /** While the window shows, the room counts the Q&A as open. */
    fun setViewModel(routerViewModel: RouterViewModel) {
        this.routerViewModel = routerViewModel
        // Paired with setQaOpen(false) in onDestroy. If this is never called, onDestroy leaves the
        // flag alone.
        routerViewModel.setQaOpen(true)
    }

    private fun showQuestions(questions: List<LPQuestionModel>) {
        val list = view.findViewById<LinearLayout>(R.id.qa_list)
        val input = view.findViewById<EditText>(R.id.qa_input)
        // Rows are rebuilt from scratch on each update, so the reply handlers always match the
        // current list.
        list.removeAllViews()
        for (question in questions) {
            // Inflating with list as the parent but not attaching gives the row the list's layout
            // params. The row is added below.
            val row = LayoutInflater.from(context).inflate(R.layout.bjy_base_item_qa, list, false)
            row.findViewById<TextView>(R.id.qa_question).text = getString(R.string.bjy_base_qa_question, question.from.name, question.content)
            row.findViewById<TextView>(R.id.qa_answer).apply {
                // The answer line is hidden while a question has no answer.
                visibility = if (question.answer == null) View.GONE else View.VISIBLE
                text = getString(R.string.bjy_base_qa_answer, question.answer)
            }
            row.findViewById<View>(R.id.qa_reply).apply {
                // The reply button shows only on unanswered questions, and only to teachers and
                // assistants.
                visibility = if (question.answer == null && mRouterViewModel.liveRoom.isTeacherOrAssistant) View.VISIBLE else View.GONE
                setOnClickListener {
                    if (input.text.isNotBlank()) {
                        // Answers the question by its id with whatever the shared input holds,
                        // then clears the input. Blank input sends nothing.
                        mRouterViewModel.liveRoom.qaVM.answerQuestion(question.id, input.text.toString())
                        input.setText("")
                    }
                }
            }
            list.addView(row)
        }
    }

    override fun onCreateContainerView(context: Context) {
        // Fills complexContainer with the Q&A layout. The views looked up in init come from here.
        LayoutInflater.from(context).inflate(R.layout.bjy_base_window_qa, complexContainer)
    }

    override fun isShowBackBtn() = false

    override fun isShowRefreshBtn() = false

    override fun getDefaultWindowTitle() = getString(R.string.bjy_base_qa_title)

    override fun onDestroy() {
        super.onDestroy()
        disposable.dispose()
        // Tells the room the Q&A is no longer open.
        routerViewModel?.setQaOpen(false)
    }
}
