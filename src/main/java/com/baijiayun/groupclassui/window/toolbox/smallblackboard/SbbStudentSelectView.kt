/*
 * Builds a student picker for the small blackboard inside the given container: a full list of
 * online students and a list of chosen ones, each driven by its own SbbStudentAdapter. When the
 * full list reports a select or deselect, the user is inserted into or removed from the chosen
 * list; a change reported by the chosen list makes the full list redraw that user. Most of these
 * changes rewrite the count text and hand the chosen list to selectListener. Scrolling the full
 * list to its last row asks the online-user view model for more users, and each emission of its
 * online-user stream reloads the full list and toggles the empty-state views. createView must run
 * before setSelectList or getSelectUsers, and destroy ends the subscription and empties the
 * container.
 */
package com.baijiayun.groupclassui.window.toolbox.smallblackboard

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.baijiayun.bjyutils.reactivex.RxUtils
import com.baijiayun.groupclassui.R
import com.baijiayun.groupclassui.global.IRouter
import com.baijiayun.livebase.models.imodels.IUserModel
import com.baijiayun.liveuibase.utils.LinearLayoutWrapManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * 小黑板 选择学生
 */
class SbbStudentSelectView(val iRouter: IRouter, val contentContainer: FrameLayout) {
    /**
     * Both adapters are assigned only in createView; touching them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var studentAdapter: SbbStudentAdapter
    private lateinit var studentSelectAdapter: SbbStudentAdapter

    /**
     * Kept so destroy can dispose the online-user subscription.
     */
    private var disposableOfOnlineUser: Disposable? = null

    private var lastVisibleItem: Int = 0
    /**
     * Set true when more users are requested and false when the online-user stream next emits, so
     * a load fires at most once per emission; if no emission comes, no further load is requested.
     */
    private var isLoading: Boolean = false

    var selectListener: SelectListener? = null

    fun createView() {
        // Clearing first keeps a repeated createView from stacking a second layout; inflating with
        // the container as root attaches the layout and returns the container, so the lookups
        // below search it.
        contentContainer.removeAllViews()
        val root = LayoutInflater.from(contentContainer.context)
                .inflate(R.layout.bjy_group_layout_sbb_student_select, contentContainer)
        val context = contentContainer.context
        val sbbStudentSelectCountTv = root.findViewById<TextView>(R.id.sbb_student_select_count_tv)
        val sbbStudentCountTv = root.findViewById<TextView>(R.id.sbb_student_count_tv)
        val sbbStudentRecyclerView = root.findViewById<RecyclerView>(R.id.sbb_student_recycler_view)
        val sbbStudentSelectRecyclerView = root.findViewById<RecyclerView>(R.id.sbb_student_select_recycler_view)
        val sbbNoStudentIv = root.findViewById<ImageView>(R.id.sbb_no_student_iv)
        val sbbNoStudentTv = root.findViewById<TextView>(R.id.sbb_no_student_tv)

        val studentList = iRouter.liveRoom.onlineUserVM.studentList
        // Starts at 0 because the chosen list's adapter begins empty.
        sbbStudentSelectCountTv.text = context.getString(R.string.bjy_group_sbb_student_select_count, 0)
        sbbStudentCountTv.text = context.getString(R.string.bjy_group_sbb_student_count, studentList.size)
        sbbStudentRecyclerView.layoutManager = LinearLayoutWrapManager(context)
        sbbStudentSelectRecyclerView.layoutManager = LinearLayoutWrapManager(context)
        // The full list gets its own mutable copy of the view model's student list.
        studentAdapter = SbbStudentAdapter(studentList.toMutableList(), false)
        studentSelectAdapter = SbbStudentAdapter(mutableListOf(), true)
        sbbStudentRecyclerView.adapter = studentAdapter
        sbbStudentSelectRecyclerView.adapter = studentSelectAdapter
        studentAdapter.onSelectListener = object : SbbStudentAdapter.OnSelectListener {
            override fun select(userModel: IUserModel, isSelect: Boolean) {
                if (isSelect) {
                    studentSelectAdapter.notifyItemInserted(userModel)
                } else {
                    studentSelectAdapter.notifyItemRemoved(userModel)
                }
                sbbStudentSelectCountTv.text = context.getString(R.string.bjy_group_sbb_student_select_count,
                        studentSelectAdapter.itemCount)
                selectListener?.select(studentSelectAdapter.studentList)
            }

            // Removes the given users from the chosen list only; the count text and selectListener
            // are left as they are.
            override fun unSelect(users: List<IUserModel>) {
                studentSelectAdapter.notifyItemRemoved(users)
            }
        }
        studentSelectAdapter.onSelectListener = object : SbbStudentAdapter.OnSelectListener {
            override fun select(userModel: IUserModel, isSelect: Boolean) {
                // The full list redraws the same user so its mark matches the chosen list.
                studentAdapter.notifyItemChanged(userModel)
                sbbStudentSelectCountTv.text = context.getString(R.string.bjy_group_sbb_student_select_count,
                        studentSelectAdapter.itemCount)
                selectListener?.select(studentSelectAdapter.studentList)
            }

            override fun unSelect(users: List<IUserModel>) {

            }
        }
        root.findViewById<View>(R.id.sbb_student_clear_iv).setOnClickListener {
            // Both adapters are cleared so the full list drops its selection marks along with the
            // selected list, and the count text shows none chosen.
            studentSelectAdapter.clear()
            studentAdapter.clear()
            sbbStudentSelectCountTv.text = context.getString(R.string.bjy_group_sbb_student_select_count,
                    studentSelectAdapter.itemCount)
            selectListener?.select(studentSelectAdapter.studentList)
        }

        sbbStudentRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only positive dy, scrolling toward the end of the list, can trigger a load.
                if (dy > 0) {
                    //向上滚动
                    val layoutManager = recyclerView.layoutManager as LinearLayoutWrapManager
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                    // With 20 rows, a load starts once position 19 is the last visible item and no
                    // load is pending.
                    if (!isLoading && lastVisibleItem == studentAdapter.itemCount - 1) {//最后一个可见的item为adapter的最后一个item
                        isLoading = true
                        iRouter.liveRoom.onlineUserVM.loadMoreUser()
                        studentAdapter.notifyDataSetChanged()
                    }
                }
            }
        })

        disposableOfOnlineUser = iRouter.liveRoom.onlineUserVM.observableOfOnlineUser
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    isLoading = false
                    // Replaces the full list with a fresh copy of the view model's current
                    // students.
                    studentAdapter.setData(iRouter.liveRoom.onlineUserVM.studentList.toMutableList())
                    if (studentAdapter.studentList.isEmpty()) {
                        sbbNoStudentIv.visibility = View.VISIBLE
                        sbbNoStudentTv.visibility = View.VISIBLE
                    } else {
                        sbbNoStudentIv.visibility = View.GONE
                        sbbNoStudentTv.visibility = View.GONE
                    }
                }
        // Sets the empty state from the first snapshot; later emissions update it in the handler
        // above.
        if (studentList.isEmpty()) {
            sbbNoStudentIv.visibility = View.VISIBLE
            sbbNoStudentTv.visibility = View.VISIBLE
        } else {
            sbbNoStudentIv.visibility = View.GONE
            sbbNoStudentTv.visibility = View.GONE
        }
    }

    fun setSelectList(selectList: List<IUserModel>) {
        // The same list is given to both adapters so the chosen list and the marks in the full
        // list agree.
        studentSelectAdapter.setSelectList(selectList)
        studentAdapter.setSelectList(selectList)
    }

    fun getSelectUsers(): List<IUserModel> {
        return studentSelectAdapter.studentList
    }

    fun destroy() {
        // Ends the subscription so later emissions no longer touch the removed views.
        RxUtils.dispose(disposableOfOnlineUser)
        contentContainer.removeAllViews()
    }

    interface SelectListener {
        fun select(users: List<IUserModel>)
    }
}
