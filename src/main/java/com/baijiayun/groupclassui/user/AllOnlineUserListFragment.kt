/*
 * Lists the room's online users in a RecyclerView fed by the room's onlineUserVM: the current list
 * is shown at once, then replaced by each list the VM emits. A downward scroll that reaches the
 * last row asks the VM for more users, which arrive through the same observable. The hosting
 * activity must implement IRouter. A tap on a student by a teacher or assistant goes out as an
 * ActiveUserAdd request, which the room turns into a stage add or a replace dialog.
 */
package com.baijiayun.groupclassui.user

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.baijiayun.groupclassui.R
import com.baijiayun.groupclassui.global.EventKey
import com.baijiayun.groupclassui.global.IRouter
import com.baijiayun.livebase.context.LPConstants
import com.baijiayun.livebase.models.imodels.IUserModel
import com.baijiayun.liveuibase.utils.LinearLayoutWrapManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * The room's online users with their roles, a page at a time: the next page loads when the last row
 * shows. A teacher or assistant taps a student to bring them on stage.
 */
class AllOnlineUserListFragment : Fragment() {
    /**
     * The rows shown; show replaces the whole content, so the adapter always reads the latest
     * list.
     */
    private val users = mutableListOf<IUserModel>()
    private var disposable: Disposable? = null

    companion object {
        @JvmStatic
        fun newInstance() = AllOnlineUserListFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Throws ClassCastException when the host activity does not implement IRouter.
        val router = activity as IRouter
        val recyclerView = inflater.inflate(R.layout.bjy_group_fragment_online_user_list, container, false) as RecyclerView
        val layoutManager = LinearLayoutWrapManager(requireContext())
        recyclerView.layoutManager = layoutManager
        // Read once when the view is made; every non-student type counts as admin.
        val isAdmin = router.liveRoom.currentUser.type != LPConstants.LPUserType.Student
        recyclerView.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.bjy_group_item_online_user, parent, false)) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val user = users[position]
                holder.itemView.findViewById<TextView>(R.id.item_online_user_name_tv).text = user.name
                // Teachers get the teacher string, assistants the room's customized label, and all
                // others an empty role.
                holder.itemView.findViewById<TextView>(R.id.item_online_user_role_tv).text = when (user.type) {
                    LPConstants.LPUserType.Teacher -> getString(R.string.bjy_group_user_teacher)
                    LPConstants.LPUserType.Assistant -> router.liveRoom.customizeAssistantLabel
                    else -> ""
                }
                holder.itemView.setOnClickListener {
                    // Taps by students, or on anyone but a student, do nothing.
                    if (isAdmin && user.type == LPConstants.LPUserType.Student) {
                        router.getSubjectByKey(EventKey.ActiveUserAdd).onNext(user)
                    }
                }
            }

            override fun getItemCount() = users.size
        }
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolls with the last row visible load more: with 20 users,
                // showing position 19 calls loadMoreUser, and several scroll events in a row can
                // each call it.
                if (dy > 0 && layoutManager.findLastVisibleItemPosition() == users.size - 1) {
                    router.liveRoom.onlineUserVM.loadMoreUser()
                }
            }
        })
        // Fills the list at once instead of waiting for the next emission.
        show(router.liveRoom.onlineUserVM.onlineUserList, recyclerView)
        disposable = router.liveRoom.onlineUserVM.observableOfOnlineUser
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { show(it, recyclerView) }
        return recyclerView
    }

    private fun show(list: List<IUserModel>, recyclerView: RecyclerView) {
        users.clear()
        users.addAll(list)
        // Redraws every row, since the whole list may have changed.
        recyclerView.adapter?.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Ends the subscription bound to this view; a new onCreateView subscribes again.
        disposable?.dispose()
    }
}
