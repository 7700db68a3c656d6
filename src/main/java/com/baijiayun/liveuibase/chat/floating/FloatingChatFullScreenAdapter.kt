/*
 * A RecyclerView adapter over a local copy of the room's chat. subscribe reloads the existing
 * messages and then appends each received one on the main thread; unSubscribe stops the appending.
 */
package com.baijiayun.liveuibase.chat.floating

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.models.imodels.IMessageModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * The chat floating over a full-screen video: the room's messages, one line each ("name: text"),
 * kept up to date between subscribe and unSubscribe.
 */
class FloatingChatFullScreenAdapter(private val context: Context, private val liveRoom: LiveRoom) :
    RecyclerView.Adapter<FloatingChatFullScreenAdapter.ViewHolder>() {

    private val messages = ArrayList<IMessageModel>()
    private var disposable: Disposable? = null

    fun subscribe() {
        // Disposing the old subscription first keeps a repeated subscribe from adding each new
        // message twice.
        disposable?.dispose()
        messages.clear()
        messages.addAll(liveRoom.chatVM.messageList)
        notifyDataSetChanged()
        disposable = liveRoom.chatVM.observableOfReceiveMessage
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                messages.add(it)
                // The new message is always the last item, so only that row is inserted: in a list
                // of 4 it lands at index 4.
                notifyItemInserted(messages.size - 1)
            }
    }

    fun unSubscribe() {
        disposable?.dispose()
        // The list is kept, so the rows stay on screen until the next subscribe reloads them.
        disposable = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(TextView(context).apply {
        setTextColor(Color.WHITE)
        setShadowLayer(2f, 0f, 0f, Color.BLACK)
    })

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val message = messages[position]
        holder.textView.text = "${message.from.name}: ${message.content}"
    }

    override fun getItemCount() = messages.size

    class ViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)
}
