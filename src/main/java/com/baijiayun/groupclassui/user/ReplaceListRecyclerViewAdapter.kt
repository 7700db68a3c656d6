/*
 * Builds the rows of a seat list for choosing a user to replace: each row shows an active user's
 * name, camera and mic state and an assistant label, or a vacant-seat text, and one row at a time
 * can be marked selected. Camera and mic state comes from the teacher-free speak-queue list when
 * its size matches the active user list. Otherwise the presenter's own flags are used for the
 * current user, and the player's per-user media map for everyone else. Callers refresh through
 * notifyCurrentActiveUserChange, which rebuilds the status list before redrawing; init builds it
 * once at construction.
 */
package com.baijiayun.groupclassui.user

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.baijiayun.groupclassui.R
import com.baijiayun.livebase.context.LPConstants
import com.baijiayun.livebase.models.imodels.IUserModel
import com.baijiayun.livebase.utils.ThemeDataUtil
import com.baijiayun.livecore.models.LPMediaModel
import com.baijiayun.livecore.models.imodels.IMediaModel
import com.baijiayun.livecore.wrapper.LPPlayer

import kotlin.math.max

class ReplaceListRecyclerViewAdapter(
    var activeUserListCur: List<IUserModel>,
    val context: Context,
    val presenter: ReplacePresenter
) : RecyclerView.Adapter<ReplaceListRecyclerViewAdapter.ViewHolder>() {
    /**
     * Set by filterTeacherFromSpeakUserList, which never leaves it null, so it is non-null from
     * construction on.
     */
    private var activeUserListWithStatus: List<IMediaModel>? = null
    /**
     * -1 means no row is selected; outside code can read it, but only a row click changes it.
     */
    var selectedUserPosition = -1
        private set
    /**
     * Holds the previous selection so that row can be redrawn back to the normal background after
     * a click.
     */
    private var selectedUserOldPosition = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.bjy_group_item_replace_user,
            parent, false
        )
        return ViewHolder(
            view
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (position == selectedUserPosition) {
            holder.replaceIv.setImageResource(R.drawable.bjy_group_replace_shape_rb_bg_selected)
        } else {
            holder.replaceIv.setImageResource(R.drawable.bjy_group_replace_shape_rb_bg_normal)
        }
        // The local copy means the rest of this bind reads a single list, even if the property is
        // replaced during the bind.
        val activeUserListCur: List<IUserModel> = activeUserListCur
        // The listener keeps the position given at bind time. Selecting row 2 after row 0 redraws
        // rows 2 and 0, so only one row shows the selected background.
        holder.itemView.setOnClickListener {
            selectedUserOldPosition = selectedUserPosition
            holder.replaceIv.setImageResource(R.drawable.bjy_group_replace_shape_rb_bg_selected)
            selectedUserPosition = position
            notifyItemChanged(selectedUserPosition)
            notifyItemChanged(selectedUserOldPosition)
        }
        // With no active users, every row is drawn as a vacant seat and its icons and label are
        // hidden.
        if (activeUserListCur.isEmpty()) {
            holder.replaceUserNameTv.text =
                context.resources.getString(R.string.bjy_group_activeuser_dialog_vacancy)
            holder.replaceIconContainer.visibility = View.GONE
            holder.replaceUserLabelTv.visibility = View.GONE
        } else {
            // Rows past the end of the list are vacant seats; a 5-user list in 7 seats leaves rows
            // 5 and 6 vacant.
            if (position <= activeUserListCur.size - 1) {
                val currentUser: IUserModel = activeUserListCur.get(position)
                holder.replaceUserNameTv.text = currentUser.getName()
                holder.replaceIconContainer.visibility = View.VISIBLE
                // Speak-queue statuses are used only when their count equals the active list's
                // count; any mismatch falls back to self flags or the player map.
                if (activeUserListWithStatus != null && activeUserListWithStatus!!.size == activeUserListCur.size) {
                    val iMediaModel: IMediaModel? =
                        getMediaModelFromSpeakList(currentUser.getUserId())
                    if (iMediaModel != null) {
                        // The icon's selected state means the device is off, so the flags are
                        // negated.
                        holder.replaceUserCameraIv.setSelected(!iMediaModel.isVideoOn)
                        holder.replaceUserMicIv.setSelected(!iMediaModel.isAudioOn)
                    } else {
                        // The user is not in the speak list: the current user's own flags are
                        // still known, while anyone else is shown with camera and mic off.
                        if (isSelf(currentUser)) {
                            holder.replaceUserCameraIv.setSelected(!presenter.isSelfVideoOn)
                            holder.replaceUserMicIv.setSelected(!presenter.isSelfAudioOn)
                        } else {
                            holder.replaceUserCameraIv.setSelected(true)
                            holder.replaceUserMicIv.setSelected(true)
                        }
                    }
                } else {
                    val isAudioOn: Boolean
                    val isVideoOn: Boolean
                    if (isSelf(currentUser)) {
                        isVideoOn = presenter.isSelfVideoOn
                        isAudioOn = presenter.isSelfAudioOn
                    } else {
                        // For other users, the player's media map is looked up by user id; with no
                        // entry, both camera and mic count as off.
                        val mediaModel: LPMediaModel? =
                            getMediaModel(
                                currentUser
                            )
                        if (mediaModel != null) {
                            isVideoOn = mediaModel.videoOn
                            isAudioOn = mediaModel.audioOn
                        } else {
                            isAudioOn = false
                            isVideoOn = false
                        }
                    }
                    holder.replaceUserCameraIv.setSelected(!isVideoOn)
                    holder.replaceUserMicIv.setSelected(!isAudioOn)
                }
                // Only assistants get a label, with the presenter's custom text on a themed
                // background; other roles hide it.
                if (currentUser.getType() === LPConstants.LPUserType.Assistant) {
                    holder.replaceUserLabelTv.text = presenter.assistantCustomLabelText
                    holder.replaceUserLabelTv.background =
                        ThemeDataUtil.getCustomLabelBg(
                            context, ThemeDataUtil.getColorFromThemConfigByColorId(
                                context,
                                R.color.bjy_base_assistant_custom_label_bg_color
                            )
                        )
                    holder.replaceUserLabelTv.visibility = View.VISIBLE
                } else {
                    holder.replaceUserLabelTv.visibility = View.GONE
                }
            } else {
                holder.replaceUserNameTv.text =
                    context.resources.getString(R.string.bjy_group_activeuser_dialog_vacancy)
                holder.replaceIconContainer.visibility = View.GONE
                holder.replaceUserLabelTv.visibility = View.GONE
            }
        }
    }

    /**
     * Compares ids with TextUtils.equals, so two null ids also count as a match.
     */
    private fun isSelf(userModel: IUserModel): Boolean {
        return TextUtils.equals(
            userModel.getUserId(),
            presenter.router.getLiveRoom().getCurrentUser().getUserId()
        )
    }

    /**
     * The status list must be rebuilt before notifyDataSetChanged, because binding checks its size
     * against the new list. The selected position is kept as it was.
     */
    fun notifyCurrentActiveUserChange(activeUserListCur: List<IUserModel>) {
        this.activeUserListCur = activeUserListCur
        filterTeacherFromSpeakUserList()
        notifyDataSetChanged()
    }

    // Keeps the speak-queue media models of everyone except the teacher
    private fun filterTeacherFromSpeakUserList() {
        // A null speak queue leaves the status list empty, so it matches only an empty active
        // list.
        val activeUserList: List<IMediaModel>? =
            presenter.router.getLiveRoom().getSpeakQueueVM().getActiveUserList()
        val list = ArrayList<IMediaModel>()
        if (activeUserList != null) {
            for (iMediaModel in activeUserList) {
                if (iMediaModel.getUser().getType() !== LPConstants.LPUserType.Teacher) {
                    list.add(iMediaModel)
                }
            }
        }
        activeUserListWithStatus = list
    }

    /**
     * Linear scan that returns the first media model whose user id matches; it relies on the
     * status list already being built.
     */
    private fun getMediaModelFromSpeakList(userId: String): IMediaModel? {
        for (iMediaModel in activeUserListWithStatus!!) {
            if (userId == iMediaModel.getUser().getUserId()) {
                return iMediaModel
            }
        }
        return null
    }

    /**
     * Returns null when the player has no media entry for that user id.
     */
    private fun getMediaModel(userModel: IUserModel): LPMediaModel? {
        val player: LPPlayer = presenter.router.getLiveRoom().getPlayer()
        return player.chmUserMediaModel[userModel.getUserId()]
    }

    // One extra seat is allowed when the teacher may leave the stage in 1v1
    override fun getItemCount(): Int {
        // Row count is the room's seat limit, or the list length if more are on stage; e.g.
        // maxActiveUsers 6 with 1v1 teacher off-stage gives 7 seats, and a 5-user list shows 5
        // users and 2 vacant seats.
        return max(
            if (presenter.router.getLiveRoom().getOnlineUserVM()
                    .enable1v1TeacherOffStage()
            ) presenter.router.getLiveRoom()
                .maxActiveUsers + 1 else presenter.router.getLiveRoom()
                .maxActiveUsers,
            activeUserListCur.size
        )
    }

    /**
     * Looks up the row's child views once, so binding does not search the layout again.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(
        view
    ) {
        var replaceIv: ImageView = view.findViewById(R.id.replace_iv)
        var replaceUserNameTv: TextView = view.findViewById(R.id.replace_user_name_tv)
        var replaceUserLabelTv: TextView = view.findViewById(R.id.replace_user_label_tv)
        var replaceIconContainer: LinearLayout = view.findViewById(R.id.replace_icon_container)
        var replaceUserCameraIv: ImageView = view.findViewById(R.id.replace_user_camera_iv)
        var replaceUserMicIv: ImageView = view.findViewById(R.id.replace_user_mic_iv)
    }

    /**
     * Runs after the properties above are initialised, so the status list exists before the first
     * bind.
     */
    init {
        filterTeacherFromSpeakUserList()
    }
}
