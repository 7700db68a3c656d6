/*
 * Fills a list with the room's earlier chat messages and then with each new one, keeping only
 * those from students and visitors. What the user types is sent through the same chat view model.
 * That view model comes from the activity's RouterViewModel, so the room must have been entered
 * before the view is created. The live subscription lasts from onViewCreated to onDestroyView.
 */
package com.baijiayun.liveuibase.chat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.baijiayun.livebase.context.LPConstants
import com.baijiayun.livecore.models.imodels.IMessageModel
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.viewmodel.RouterViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * The students' discussion group: the messages of students and visitors, and a line to send one.
 * Closing it runs the callback that the room passes.
 */
class DiscussionFragment(private val closeCallback: () -> Unit) : Fragment() {

    private var disposable: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.bjy_base_fragment_discussion, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val chatVM = ViewModelProvider(requireActivity()).get(RouterViewModel::class.java).liveRoom.chatVM
        val list = view.findViewById<LinearLayout>(R.id.discussion_list)
        // Earlier messages are drawn first, then new ones are appended as they arrive, both
        // through the same filter in add.
        chatVM.messageList.forEach { add(list, it) }
        disposable = chatVM.observableOfReceiveMessage
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { add(list, it) }
        val input = view.findViewById<EditText>(R.id.discussion_input)
        view.findViewById<View>(R.id.discussion_send).setOnClickListener {
            // Blank or whitespace-only text is not sent; the field is cleared only after a send.
            if (input.text.isNotBlank()) {
                chatVM.sendMessage(input.text.toString())
                input.setText("")
            }
        }
        view.findViewById<View>(R.id.discussion_close).setOnClickListener { closeCallback() }
    }

    private fun add(list: LinearLayout, message: IMessageModel) {
        val type = message.from.type
        // Example: a teacher's message is skipped, while a student's appears as "name: content".
        if (type == LPConstants.LPUserType.Student || type == LPConstants.LPUserType.Visitor) {
            list.addView(TextView(context).apply { text = "${message.from.name}: ${message.content}" })
        }
    }

    override fun onDestroyView() {
        // Disposing here stops new messages from being added to a list whose view is gone.
        disposable?.dispose()
        super.onDestroyView()
    }
}
