/*
 * Lists students in a RecyclerView, each row with a select icon, and adds one spinner row at the
 * end while isLoading is true. Selection lives in selectMap, keyed by user. On a select page,
 * tapping a row's icon removes that student. Otherwise the tap toggles the student's mark and
 * redraws the row. Every tap reports the new state through onSelectListener, and setData reports
 * marked users that are no longer in the list.
 */
package com.baijiayun.groupclassui.window.toolbox.smallblackboard

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.baijiayun.groupclassui.R
import com.baijiayun.livebase.models.imodels.IUserModel

/**
 * The adapter edits studentList in place, so the list the caller passed in changes with it.
 */
class SbbStudentAdapter(val studentList: MutableList<IUserModel>, val isSelectPage: Boolean = false) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A user with no entry here counts as unselected, the same as one with false.
     */
    private var selectMap = HashMap<IUserModel, Boolean>()

    interface OnSelectListener {

        fun select(userModel: IUserModel, isSelect: Boolean)

        fun unSelect(userModels: List<IUserModel>)

    }

    companion object {

        private const val VIEW_TYPE_USER = 0
        private const val VIEW_TYPE_LOADING = 1

    }

    var onSelectListener: OnSelectListener? = null

    /**
     * Setting this does not notify the view. getItemCount and getItemViewType read it at the next
     * refresh.
     */
    var isLoading: Boolean = false

    class SbbStudentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val nameTv: TextView = itemView.findViewById(R.id.sbb_name_tv)
        val selectIv: ImageView = itemView.findViewById(R.id.sbb_select_iv)

    }

    class SbbLoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var progressBar: ProgressBar = itemView.findViewById(R.id.item_online_user_progress)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == VIEW_TYPE_USER) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.bjy_group_item_sbb_student, parent, false)
            SbbStudentViewHolder(view)
        } else {
            val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.bjy_group_item_online_user_loadmore, parent, false)
            SbbLoadingViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SbbStudentViewHolder) {
            val model = studentList[position]
            holder.nameTv.text = model.name
            holder.selectIv.setImageResource(if (isSelectPage) R.drawable.bjy_group_ic_sbb_close else R.drawable.bjy_group_sel_sbb_student_select)
            // A null entry compares as not selected.
            holder.selectIv.isSelected = selectMap[model] == true
            holder.selectIv.setOnClickListener {
                // Null or false becomes true, and true becomes false, so the first tap on a new
                // user marks it.
                selectMap[model] = selectMap[model] != true
                if (isSelectPage) {
                    studentList.remove(model)
                    // The holder's current position, since the one captured at bind time is stale
                    // after earlier removals without rebinding.
                    notifyItemRemoved(holder.bindingAdapterPosition)
                } else {
                    notifyItemChanged(holder.bindingAdapterPosition)
                }
                // The flag is flipped before this call, so the listener gets the new state. This
                // also happens on the select page, where the row has just been removed.
                onSelectListener?.select(model, selectMap[model] == true)
            }
        } else {
            // Any holder that is not a student holder is taken to be the loading row.
            val loadingHolder = holder as SbbLoadingViewHolder
            loadingHolder.progressBar.isIndeterminate = true
        }
    }

    override fun getItemViewType(position: Int): Int {
        // When loading, the last position is shown as a spinner, in a row added after the
        // students.
        return if (isLoading && position == itemCount - 1) {
            VIEW_TYPE_LOADING
        } else {
            VIEW_TYPE_USER
        }
    }

    fun setData(userModels: List<IUserModel>) {
        studentList.clear()
        studentList.addAll(userModels)
        val list = mutableListOf<IUserModel>()
        // Only the key is used. Every user in the map who is missing from the new list is reset to
        // false and reported, including users that were already false. If there are none, the
        // listener gets an empty list.
        for ((iUserModel) in selectMap) {
            if (!studentList.contains(iUserModel)) {
                list.add(iUserModel)
                selectMap[iUserModel] = false
            }
        }
        onSelectListener?.unSelect(list)
        notifyDataSetChanged()
    }

    fun notifyItemInserted(userModel: IUserModel) {
        studentList.add(userModel)
        // Called after the add, so the index is the new last student's row.
        notifyItemInserted(studentList.size - 1)
    }

    fun notifyItemRemoved(userModel: IUserModel) {
        // The index is taken before the removal, so it still points at the removed row.
        val idx = studentList.indexOf(userModel)
        if (idx != -1) {
            studentList.remove(userModel)
            selectMap.remove(userModel)
            notifyItemRemoved(idx)
        }
    }

    /**
     * Users who are in neither collection are ignored, and the whole list is redrawn.
     */
    fun notifyItemRemoved(userModels: List<IUserModel>) {
        for (userModel in userModels) {
            selectMap.remove(userModel)
        }
        studentList.removeAll(userModels)
        notifyDataSetChanged()
    }

    fun notifyItemChanged(userModel: IUserModel) {
        // Only the first matching row is cleared and redrawn. If the user is absent, nothing
        // happens.
        studentList.forEachIndexed { index, iUserModel ->
            if (iUserModel == userModel) {
                selectMap[iUserModel] = false
                notifyItemChanged(index)
                return
            }
        }
    }

    /**
     * On a select page the list is replaced. Otherwise the given users are marked selected and
     * earlier marks are kept.
     */
    fun setSelectList(selectList: List<IUserModel>) {
        if (isSelectPage) {
            studentList.clear()
            studentList.addAll(selectList)
        } else {
            for (userModel in selectList) {
                selectMap[userModel] = true
            }
        }
        notifyDataSetChanged()
    }

    /**
     * On a select page the rows are dropped. Otherwise only the marks are cleared and the students
     * stay.
     */
    fun clear() {
        if (isSelectPage) {
            studentList.clear()
        } else {
            selectMap.clear()
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // One extra slot for the spinner row, which matches the last-position check in
        // getItemViewType.
        return if (isLoading) studentList.size + 1 else studentList.size
    }

}
