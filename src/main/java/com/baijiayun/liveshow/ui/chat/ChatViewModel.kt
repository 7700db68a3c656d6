package com.baijiayun.liveshow.ui.chat

import androidx.lifecycle.MutableLiveData

import com.baijiayun.livecore.models.imodels.IMessageModel
import com.baijiayun.liveuibase.base.BaseViewModel
import com.baijiayun.liveuibase.viewmodel.RouterViewModel
import com.uber.autodispose.AutoDispose

import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * The chat's messages: each one that reaches the room is appended and told through
 * notifyDataSetChange; one of another user counts as new until the list is seen at its end.
 */
class ChatViewModel(val routerViewModel: RouterViewModel) : BaseViewModel() {

    enum class MsgType { None, Me, Others }

    val notifyDataSetChange = MutableLiveData<Unit>()
    val notifyItemInsert = MutableLiveData<Int>()

    /** Whose message came last: the list follows the current user's own at once. */
    var receiveMsgType = MsgType.None
    var receivedNewMsgNum = 0

    /** Expression picture addresses by key, such as "[smile]". */
    val expressions = HashMap<String, String>()

    private val messages = ArrayList<IMessageModel>()

    val count: Int
        get() = messages.size

    fun getMessage(position: Int): IMessageModel = messages[position]

    override fun subscribe() {
        val liveRoom = routerViewModel.liveRoom
        expressions.putAll(liveRoom.chatVM.expressions)
        messages.addAll(liveRoom.chatVM.messageList)
        liveRoom.chatVM.observableOfReceiveMessage
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe {
                messages.add(it)
                if (it.from.number == liveRoom.currentUser.number) {
                    receiveMsgType = MsgType.Me
                } else {
                    receiveMsgType = MsgType.Others
                    receivedNewMsgNum++
                }
                notifyDataSetChange.value = Unit
            }
        if (messages.isNotEmpty()) {
            notifyDataSetChange.value = Unit
        }
    }
}
