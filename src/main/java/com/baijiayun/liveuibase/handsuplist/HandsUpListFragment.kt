/*
 * Shows the room's pending speak applies as rows built by hand into a LinearLayout. The whole list
 * is rebuilt from the speak queue's applyList on start, on every emission of the apply stream and
 * after each answer. The subscription is kept in disposable and ended in onDestroyView.
 */
package com.baijiayun.liveuibase.handsuplist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.baijiayun.livebase.base.BaseDialogFragment
import com.baijiayun.livecore.models.imodels.IMediaModel
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.viewmodel.RouterViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * The pending speak applies of the room, for a teacher or assistant: each row agrees (the student
 * comes on stage) or refuses. The list follows new applies while it shows.
 */
open class HandsUpListFragment : BaseDialogFragment() {

    private lateinit var routerViewModel: RouterViewModel
    private var disposable: Disposable? = null

    override fun getLayoutId() = R.layout.bjy_base_fragment_hands_up_list

    override fun init(savedInstanceState: Bundle?, arguments: Bundle?) {
        // Scoped to the activity, so this dialog shares the same RouterViewModel, and its live
        // room, with the activity's other users of it.
        routerViewModel = ViewModelProvider(requireActivity()).get(RouterViewModel::class.java)
        contentView.findViewById<View>(R.id.hands_up_close).setOnClickListener { dismissAllowingStateLoss() }
        // The close button starts hidden; a caller must call showCloseImageView(true) to offer it.
        showCloseImageView(false)
        refresh()
        // Refresh runs once before subscribing, so the current list shows without waiting for an
        // emission. Emitted values are ignored and applyList is reread instead.
        disposable = routerViewModel.liveRoom.speakQueueVM.observableOfSpeakApply
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { refresh() }
    }

    fun showCloseImageView(show: Boolean) {
        contentView.findViewById<View>(R.id.hands_up_close).visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun refresh() {
        val list = contentView.findViewById<LinearLayout>(R.id.hands_up_list)
        // Old rows are dropped first, since every call inflates a full new set.
        list.removeAllViews()
        val applies = routerViewModel.liveRoom.speakQueueVM.applyList
        contentView.findViewById<View>(R.id.hands_up_empty).visibility = if (applies.isEmpty()) View.VISIBLE else View.GONE
        for (apply in applies) {
            val row = LayoutInflater.from(context).inflate(R.layout.bjy_base_item_hands_up, list, false)
            row.findViewById<TextView>(R.id.hands_up_name).text = apply.user.name
            row.findViewById<View>(R.id.hands_up_agree).setOnClickListener { answer(apply, true) }
            row.findViewById<View>(R.id.hands_up_refuse).setOnClickListener { answer(apply, false) }
            list.addView(row)
        }
    }

    private fun answer(apply: IMediaModel, agree: Boolean) {
        val speakQueueVM = routerViewModel.liveRoom.speakQueueVM
        // Only the user id is passed. The list is then rebuilt from applyList, whose contents
        // after the call depend on the speak queue.
        if (agree) speakQueueVM.agreeSpeakApply(apply.user.userId) else speakQueueVM.disagreeSpeakApply(apply.user.userId)
        refresh()
    }

    override fun onDestroyView() {
        disposable?.dispose()
        super.onDestroyView()
    }
}
