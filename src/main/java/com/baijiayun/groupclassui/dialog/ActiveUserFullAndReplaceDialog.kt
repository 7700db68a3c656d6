/*
 * Shows a centered dialog for picking an on-stage user to take down, so that an applicant
 * (userAdd) can go on stage in their place, and keeps watching the room while it is open.
 * Construction reads the room's stage limit. onViewCreated subscribes the presenter, records the
 * online and stage counts and builds the list, whose row positions index into
 * filterTeacherFromActiveUserList's assistants-then-students order. Later stage callbacks run
 * remindActiveUserChange, which compares fresh counts with the stored ones to choose a vacancy,
 * full or countdown message. The three countdown states share disposeTimer, so only the first one
 * reached takes effect, and the countdown closes the dialog about five seconds later.
 */
package com.baijiayun.groupclassui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.baijiayun.bjyutils.reactivex.RxUtils
import com.baijiayun.groupclassui.R
import com.baijiayun.groupclassui.base.BaseGroupDialogFragment
import com.baijiayun.groupclassui.global.EventCode
import com.baijiayun.groupclassui.global.IRouter
import com.baijiayun.groupclassui.user.ReplaceListRecyclerViewAdapter
import com.baijiayun.groupclassui.user.ReplacePresenter
import com.baijiayun.groupclassui.user.ReplaceUserWithStatus
import com.baijiayun.livebase.context.LPConstants
import com.baijiayun.livebase.models.imodels.IUserModel
import com.baijiayun.livebase.widgets.view.StateTextView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.ArrayList
import java.util.concurrent.TimeUnit

class ActiveUserFullAndReplaceDialog(router: IRouter, private val userAdd: ReplaceUserWithStatus) : BaseGroupDialogFragment(),
    FullAndReplaceListener {
    private val presenter = ReplacePresenter(this, router)
    /**
     * Stage limit from the room's maxActiveUsers, set in the init block, and compared with the
     * filtered stage list size: a limit of 6 with 5 assistants and students on stage counts as a
     * vacancy.
     */
    private var fullCount = 0
    /**
     * Filtered stage size last acted on; it is null until onViewCreated, and
     * remindActiveUserChange treats a drop below it as a freed seat.
     */
    private var curActiveCount: Int? = null
    /**
     * Baseline online count; the code only ever lowers it, so it detects departures but not
     * arrivals.
     */
    private var lastOnlineUserCount: Int? = null
    /**
     * Countdown subscription; once it is non-null it also marks that a countdown state was
     * entered, which makes the remindSelf methods return early.
     */
    private var disposeTimer: Disposable? = null
    override fun getLayoutId(): Int {
        return R.layout.bjy_group_dialog_activeuser_full_and_replace
    }

    override fun init(savedInstanceState: Bundle?, arguments: Bundle?) {}
    /**
     * Fixes the dialog to the width and height from dimension resources, centered; with no context
     * the base settings are left unchanged.
     */
    override fun setWindowParams(windowParams: WindowManager.LayoutParams) {
        super.setWindowParams(windowParams)
        context?.resources?.apply {
            windowParams.apply {
                width = getDimension(R.dimen.bjy_group_full_and_replace_width).toInt()
                height = getDimension(R.dimen.bjy_group_full_and_replace_height).toInt()
                gravity = Gravity.CENTER
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The subscription is released in onDestroy through presenter.destroy.
        presenter.subscribe()
        requireView().findViewById<RecyclerView>(R.id.replace_recycler).layoutManager = LinearLayoutManager(context)
        // This is the first access of the lazy adapter, so the adapter is built here with the
        // current filtered list while a context is available.
        requireView().findViewById<RecyclerView>(R.id.replace_recycler).adapter = replaceListRecyclerViewAdapter
        var activeUserListCur = filterTeacherFromActiveUserList()
        // Baselines that later callbacks in remindActiveUserChange compare against.
        lastOnlineUserCount = presenter.router.liveRoom.onlineUserVM.onlineUserList.size
        curActiveCount = activeUserListCur.size
        // Any mismatch, including a list longer than the limit, shows the vacancy tip; with a
        // limit of 6 and 5 listed users it shows at once.
        if (fullCount != curActiveCount) {
            remindVacancy()
        }
        requireView().findViewById<StateTextView>(R.id.replace_negative_tv).setOnClickListener {
            RxUtils.dispose(disposeTimer)
            dismissAllowingStateLoss()
        }
        requireView().findViewById<StateTextView>(R.id.replace_positive_tv).setOnClickListener {
            // The list is read again so the selected position is resolved against the current
            // stage order, the same order the adapter was given.
            activeUserListCur = filterTeacherFromActiveUserList()
            // With no selection (-1) the click does nothing and the dialog stays open.
            if (replaceListRecyclerViewAdapter != null && replaceListRecyclerViewAdapter!!.selectedUserPosition != -1) {
                val selectedPosition = replaceListRecyclerViewAdapter!!.selectedUserPosition
                // The bounds check covers a stage list that has shrunk since the selection was
                // made.
                if (!activeUserListCur.isNullOrEmpty() && selectedPosition <= activeUserListCur.size - 1) {
                    val user = activeUserListCur[selectedPosition]
                    //将选中用户踢下麦
                    presenter.router.liveRoom.onlineUserVM.requestRemoveActiveUser(user)
                    //关闭该用户发言
                    presenter.router.liveRoom.speakQueueVM.closeOtherSpeak(user.userId)
                }
                //将请求上麦的用户提上麦
                if (userAdd.isHandsUp) {
                    // A responder is brought up through remote control; a normal raised hand is
                    // accepted as a speak application.
                    if (userAdd.isResponder) {// 抢答
                        presenter.router.liveRoom.speakQueueVM.controlRemoteUser(userAdd.iUserModel.userId, true, true)
                    } else {
                        presenter.router.liveRoom.speakQueueVM.agreeSpeakApply(userAdd.iUserModel.userId)
                    }
                    // The flags are cleared before the object is published under
                    // UserWhenFullActiveAdd, so subscribers receive it with both flags false.
                    userAdd.isHandsUp = false
                    userAdd.isResponder = false
                    presenter.router.getPublishSubjectByKey<ReplaceUserWithStatus>(EventCode.UserWhenFullActiveAdd).onNext(userAdd)
                } else {
                    // An applicant who is not raising a hand is added to the stage directly.
                    presenter.router.liveRoom.onlineUserVM.requestAddActiveUser(userAdd.iUserModel)
                }
                dismissAllowingStateLoss()
            }
        }
        requireView().findViewById<TextView>(R.id.replace_exit_tv).setOnClickListener {
            RxUtils.dispose(disposeTimer)
            dismissAllowingStateLoss()
        }
    }

    /**
     * 展示空位
     */
    private fun remindVacancy() {
        requireView().findViewById<TextView>(R.id.replace_tips_tv).text =
            context?.resources?.getString(R.string.bjy_group_activeuser_dialog_vacancy_tips)
        // Refreshes the rows with the current filtered order so their positions stay aligned with
        // the lookup done by the positive button.
        replaceListRecyclerViewAdapter?.notifyCurrentActiveUserChange(filterTeacherFromActiveUserList())
    }

    /**
     * 展示已满
     */
    private fun remindFull() {
        requireView().findViewById<TextView>(R.id.replace_tips_tv).text =
            context?.resources?.getString(R.string.bjy_group_activeuser_dialog_tips)
        replaceListRecyclerViewAdapter?.notifyCurrentActiveUserChange(filterTeacherFromActiveUserList())
    }

    /**
     * 自己已上麦
     */
    private fun remindSelfActive() {
        // Only the first countdown state reached takes effect; once the timer exists, later state
        // changes here are ignored.
        if (disposeTimer != null) {
            return
        }
        requireView().findViewById<RelativeLayout>(R.id.replace_tips_container).visibility = View.GONE
        requireView().findViewById<StateTextView>(R.id.replace_positive_tv).visibility = View.GONE
        requireView().findViewById<StateTextView>(R.id.replace_negative_tv).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.replace_countdown_container).visibility = View.VISIBLE
        requireView().findViewById<StateTextView>(R.id.replace_exit_sure_tv).visibility = View.VISIBLE
        // After RxUtils.dispose, the dialog closes when the timer is absent or reports itself
        // disposed.
        requireView().findViewById<StateTextView>(R.id.replace_exit_sure_tv).setOnClickListener {
            RxUtils.dispose(disposeTimer)
            if (disposeTimer != null) {
                if (disposeTimer!!.isDisposed) {
                    dismissAllowingStateLoss()
                }
            } else {
                dismissAllowingStateLoss()
            }
        }
        context?.resources?.let {
            requireView().findViewById<TextView>(R.id.replace_countdown_mes_tv).text =
                it.getString(R.string.bjy_group_activeuser_dialog_countdown_already_stage_mes, userAdd.iUserModel.name)
        }
        countTimer()
    }

    /**
     * 自己已离开
     */
    private fun remindSelfLeave() {
        if (disposeTimer != null) {
            return
        }
        // Same layout switch as remindSelfActive; only the message resource differs.
        requireView().findViewById<RelativeLayout>(R.id.replace_tips_container).visibility = View.GONE
        requireView().findViewById<StateTextView>(R.id.replace_positive_tv).visibility = View.GONE
        requireView().findViewById<StateTextView>(R.id.replace_negative_tv).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.replace_countdown_container).visibility = View.VISIBLE
        requireView().findViewById<StateTextView>(R.id.replace_exit_sure_tv).visibility = View.VISIBLE
        requireView().findViewById<StateTextView>(R.id.replace_exit_sure_tv).setOnClickListener {
            RxUtils.dispose(disposeTimer)
            if (disposeTimer != null) {
                if (disposeTimer!!.isDisposed) {
                    dismissAllowingStateLoss()
                }
            } else {
                dismissAllowingStateLoss()
            }
        }
        context?.resources?.let {
            requireView().findViewById<TextView>(R.id.replace_countdown_mes_tv).text =
                it.getString(R.string.bjy_group_activeuser_dialog_countdown_already_leave_mes, userAdd.iUserModel.name)
        }
        countTimer()
    }

    /**
     * 自己取消举手
     */
    private fun remindSelfCancelHandsUp() {
        if (disposeTimer != null) {
            return
        }
        // Same layout switch as remindSelfActive; only the message resource differs.
        requireView().findViewById<RelativeLayout>(R.id.replace_tips_container).visibility = View.GONE
        requireView().findViewById<StateTextView>(R.id.replace_positive_tv).visibility = View.GONE
        requireView().findViewById<StateTextView>(R.id.replace_negative_tv).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.replace_countdown_container).visibility = View.VISIBLE
        requireView().findViewById<StateTextView>(R.id.replace_exit_sure_tv).visibility = View.VISIBLE
        requireView().findViewById<StateTextView>(R.id.replace_exit_sure_tv).setOnClickListener {
            RxUtils.dispose(disposeTimer)
            if (disposeTimer != null) {
                if (disposeTimer!!.isDisposed) {
                    dismissAllowingStateLoss()
                }
            } else {
                dismissAllowingStateLoss()
            }
        }
        context?.resources?.let {
            requireView().findViewById<TextView>(R.id.replace_countdown_mes_tv).text =
                it.getString(R.string.bjy_group_activeuser_dialog_countdown_cancel_handsup_mes, userAdd.iUserModel.name)
        }
        countTimer()
    }

    /**
     * 自动关闭窗口倒计时
     */
    private fun countTimer() {
        // Any earlier countdown is disposed before a new one starts.
        RxUtils.dispose(disposeTimer)
        var secondsLeft = 5
        // interval(0, 1s) with take(6) emits at 0 through 5 seconds: the first five ticks show 5,
        // 4, 3, 2, 1, and the sixth, with secondsLeft at 0, dismisses the dialog.
        disposeTimer = Observable.interval(0, 1, TimeUnit.SECONDS)
            .take(6)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Ticks that arrive while the fragment has no context are skipped.
                context?.let {
                    if (secondsLeft >= 1) {
                        requireView().findViewById<TextView>(R.id.replace_countdown_exit_tv).text =
                            it.resources?.getString(R.string.bjy_group_activeuser_dialog_countdown_exit_text, secondsLeft)
                        secondsLeft--
                    } else {
                        dismissAllowingStateLoss()
                    }
                }
            }
    }

    /**
     * 操作还未完成时，提醒A同学的状态改变
     */
    private fun remindActiveUserChange() {
        val onlineUserList = presenter.router.liveRoom.onlineUserVM.onlineUserList
        val activeUserList = filterTeacherFromActiveUserList()
        // A drop in the online count means someone left. If the applicant is still online, only a
        // freed seat is reported; otherwise the leave countdown starts. Example: the baseline is
        // 10, now 9, and the applicant is absent, so remindSelfLeave runs.
        if (lastOnlineUserCount!! > onlineUserList.size) {
            lastOnlineUserCount = onlineUserList.size
            if (onlineUserList.any { it.userId == userAdd.iUserModel.userId }) {
                if (curActiveCount!! > activeUserList.size) {
                    remindVacancy()
                    curActiveCount = activeUserList.size
                }
                return
            } else {
                remindSelfLeave()
                return
            }
        }

        // A callback while the applicant is raising a hand, with the stage size unchanged, is read
        // as the applicant's own change: either now on stage or hand lowered.
        if (userAdd.isHandsUp && curActiveCount != null && curActiveCount == activeUserList.size) {
            if (isApplicantAlreadyActive(activeUserList)) {
                remindSelfActive()
            } else {
                remindSelfCancelHandsUp()
            }
            return
        }

        // Otherwise the tip follows the limit; for example, a limit of 6 with 6 listed users shows
        // the full tip.
        if (isApplicantAlreadyActive(activeUserList)) {
            remindSelfActive()
        } else if (fullCount > activeUserList.size) {
            remindVacancy()
        } else {
            remindFull()
        }
        // The departure and hand-up branches return before this line; only the freed-seat case
        // updates curActiveCount on its own.
        curActiveCount = activeUserList.size
    }

    /**
     * Builds the list shown in the dialog: assistants first, then students, each group in the
     * room's order. Other user types are dropped, and a null list gives an empty one. Example:
     * [Student A, Assistant B, Teacher T, Student C] gives [B, A, C].
     */
    private fun filterTeacherFromActiveUserList(): List<IUserModel> {
        val activeUserList = presenter.router.liveRoom.onlineUserVM.activeUserList
        val filteredList: MutableList<IUserModel> = ArrayList()
        if (activeUserList != null) {
            val listStu: MutableList<IUserModel> = ArrayList()
            for (user in activeUserList) {
                if (user.type == LPConstants.LPUserType.Assistant) {
                    filteredList.add(user)
                }
                if (user.type == LPConstants.LPUserType.Student) {
                    listStu.add(user)
                }
            }
            filteredList.addAll(listStu)
        }
        return filteredList
    }

    /**
     * Matches the applicant by userId; the list elements must not be null.
     */
    private fun isApplicantAlreadyActive(activeList: List<IUserModel?>): Boolean {
        for (user in activeList) {
            if (user!!.userId == userAdd.iUserModel.userId) {
                return true
            }
        }
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        // The countdown and the presenter are released together with the fragment.
        RxUtils.dispose(disposeTimer)
        presenter.destroy()
    }

    /**
     * Built lazily on first access, which happens in onViewCreated. It is null if no context
     * exists at that moment, so every use checks it for null.
     */
    private val replaceListRecyclerViewAdapter: ReplaceListRecyclerViewAdapter? by lazy {
        context?.let {
            ReplaceListRecyclerViewAdapter(filterTeacherFromActiveUserList(), it, presenter)
        }
    }

    override fun notifyActiveUserDataChange() {
        // Callbacks that arrive while the dialog is not visible are dropped, not queued.
        if (isVisible) {
            remindActiveUserChange()
        }
    }

    override fun notifyUserDataChange() {
        if (isVisible) {
            // Refreshes the rows only; the tips and stored counts stay unchanged.
            replaceListRecyclerViewAdapter?.notifyCurrentActiveUserChange(filterTeacherFromActiveUserList())
        }
    }

    override fun hideUIMenu(): Boolean {
        return false
    }

    /**
     * Runs after the property initializers above it, so presenter already exists and the 0 default
     * of fullCount is overwritten.
     */
    init {
        fullCount = presenter.router.liveRoom.maxActiveUsers
    }
}
