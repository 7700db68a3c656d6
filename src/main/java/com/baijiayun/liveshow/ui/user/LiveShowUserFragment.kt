/*
 * A bottom-anchored dialog lists the users who are online in the live room and loads more pages as
 * the list is scrolled to its end. The activity-scoped OnlineUserViewModel holds the user data,
 * and the fragment observes its two LiveData streams to refresh the inner adapter. A scroll
 * listener in the adapter sets the shared isLoading flag, which adds one extra footer row to the
 * count and the view types until the next list update clears it. Each user row shows the device
 * type, whether the user is speaking, and a role or "me" badge.
 */
package com.baijiayun.liveshow.ui.user

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.baijiayun.bjyutils.drawable.DrawableBuilder
import com.baijiayun.bjyutils.kt.getDp
import com.baijiayun.bjyutils.screen.DisplayUtils
import com.baijiayun.livebase.base.BaseDialogFragment2
import com.baijiayun.livebase.base.BaseViewModelFactory
import com.baijiayun.livebase.context.LPConstants
import com.baijiayun.livebase.models.LPUserModel
import com.baijiayun.livebase.models.imodels.IUserModel
import com.baijiayun.livebase.utils.ThemeDataUtil
import com.baijiayun.liveshow.ui.R
import com.baijiayun.liveshow.ui.databinding.BjyShowFragmentPadUserListBinding
import com.baijiayun.liveshow.ui.databinding.BjyShowLayoutItemUserBinding
import com.baijiayun.liveuibase.user.OnlineUserViewModel
import com.baijiayun.liveuibase.utils.ColorUtil
import com.baijiayun.liveuibase.utils.LinearLayoutWrapManager
import com.baijiayun.liveuibase.viewmodel.RouterViewModel

/**
 * 用戶列表界面
 */
class LiveShowUserFragment : BaseDialogFragment2<BjyShowFragmentPadUserListBinding>() {
    /**
     * Shared by the scroll listener, the observers and the adapter, so the adapter's count and
     * view types change as soon as this flips.
     */
    private var isLoading = false
    private val onlineUserAdapter: OnlineUserAdapter by lazy { OnlineUserAdapter() }

    /**
     * Needs routerViewModel.liveRoom, so it creates the router view model first; activity!! means
     * it must only be touched while the fragment is attached.
     */
    val onlineUserViewModel by lazy {
        ViewModelProvider(activity!!, BaseViewModelFactory { OnlineUserViewModel(routerViewModel.liveRoom) }).get(
                OnlineUserViewModel::class.java
        )
    }

    /**
     * Scoped to the activity, so fragments using the same activity as owner get the same
     * RouterViewModel instance.
     */
    val routerViewModel by lazy {
        val routerViewModelFunction: (() -> RouterViewModel)? = { RouterViewModel() }
        routerViewModelFunction?.let {
            ViewModelProvider(
                    activity!!,
                    BaseViewModelFactory(it)
            ).get(
                    RouterViewModel::class.java
            )
        } ?: run {
            ViewModelProvider(activity!!).get(RouterViewModel::class.java)
        }
    }

    override fun initViewBinding(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): BjyShowFragmentPadUserListBinding {
        return BjyShowFragmentPadUserListBinding.inflate(inflater, container, false)
    }

    /**
     * Both streams trigger the same refresh, because the adapter reads users and counts straight
     * from the view model rather than from the observed values.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Clearing isLoading before notifying drops the footer row from getItemCount, so the full
        // redraw shows only users.
        onlineUserViewModel.onlineUserList.observe(this) { userModels ->
            isLoading = false
            onlineUserAdapter.notifyDataSetChanged()
        }
        onlineUserViewModel.notifyUserList.observe(this) { userModels ->
            isLoading = false
            onlineUserAdapter.notifyDataSetChanged()
        }
        // The layout manager is set before the adapter, because the adapter's scroll listener
        // casts it to LinearLayoutWrapManager.
        binding.recyclerView.layoutManager = LinearLayoutWrapManager(context)
        binding.recyclerView.adapter = onlineUserAdapter
        binding.closeIv.setOnClickListener { dismissAllowingStateLoss() }
    }

    /**
     * Sets the window background when the dialog window exists, using the theme colour with 16dp
     * rounded top corners.
     */
    override fun onStart() {
        super.onStart()
        //设置背景
        dialog?.window?.setBackgroundDrawable(
                DrawableBuilder().rectangle().solidColor(
                        ThemeDataUtil.getColorFromThemeConfigByAttrId(
                                context,
                                com.baijiayun.liveuibase.R.attr.base_theme_window_bg_color
                        )
                ).topLeftRadius(16.getDp()).topRightRadius(16.getDp()).build()
        )
    }

    /**
     * Builds a bottom sheet style window: full width, no dimming, anchored to the bottom, using
     * the show dialog animation.
     */
    override fun generateWindowParams(): WindowManager.LayoutParams? {
        return super.generateWindowParams()?.apply {
            windowAnimations = R.style.BJYShowLiveBaseSendMsgDialogAnim
            dimAmount = 0F
            width = WindowManager.LayoutParams.MATCH_PARENT
            // Two thirds of the screen height; for example, 1920 px gives 1920 * 0.667 = 1280.64,
            // truncated to 1280. This reads binding.root, so the view must already be inflated
            // when this runs.
            height = (DisplayUtils.getScreenHeightPixels(
                    binding.root.context
            ) * 0.667F).toInt()
            gravity = Gravity.BOTTOM
        }
    }

    /**
     * Rows 0..count-1 are users; while isLoading is true, one extra row at the end shows a
     * progress footer.
     */
    internal inner class OnlineUserAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private var onItemClickListener: OnItemClickListener? = null

        /**
         * Last seen scroll state, refreshed on every onScrolled call.
         */
        private var lastVisibleItem: Int = 0
        private var totalItemCount: Int = 0

        /**
         * Registers on binding.recyclerView, so the adapter must be created after the binding
         * exists, which the lazy creation in onViewCreated ensures.
         */
        init {
            binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val layoutManager = recyclerView.layoutManager as LinearLayoutWrapManager
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                    totalItemCount = layoutManager.itemCount
                    // Loads only when no load is running, the view model reports more data, and
                    // the last row is visible; for example, with 20 users, lastVisibleItem 19 and
                    // totalItemCount 20 start a load.
                    if (!isLoading && onlineUserViewModel.hasMoreData() && lastVisibleItem == totalItemCount - 1) {
                        isLoading = true
                        // With isLoading now true, itemCount is one larger, so itemCount - 1 is
                        // the new footer position (20 in the example above).
                        notifyItemInserted(itemCount - 1)
                        onlineUserViewModel.getOnlineUserList(false)
                    }
                }
            })
        }

        /**
         * Only the final position is the footer, and only while loading.
         */
        override fun getItemViewType(position: Int): Int {
            return if (isLoading && position == itemCount - 1) {
                VIEW_TYPE_LOADING
            } else {
                VIEW_TYPE_USER
            }
        }

        /**
         * The footer inflates a plain layout; user rows use data binding so the layout can read
         * the bound user model.
         */
        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == VIEW_TYPE_LOADING) {
                val view = LayoutInflater.from(context)
                        .inflate(R.layout.bjy_item_online_user_loadmore, viewGroup, false)
                LoadingViewHolder(view)
            } else {
                val binding = DataBindingUtil.inflate<BjyShowLayoutItemUserBinding>(
                        LayoutInflater.from(context), R.layout.bjy_show_layout_item_user, viewGroup, false
                )
                OnlineUserViewHolder(binding, binding.root)
            }
        }

        /**
         * Adds one for the footer while loading; otherwise the count comes straight from the view
         * model.
         */
        override fun getItemCount(): Int {
            return if (isLoading) {
                onlineUserViewModel.count + 1
            } else {
                onlineUserViewModel.count
            }
        }

        /**
         * The footer gets -1; user rows derive an id from the user's number string.
         */
        override fun getItemId(position: Int): Long {
            return if (isLoading && position == itemCount - 1) {
                -1L
            } else getUser(position).number.hashCode().toLong()
        }

        override fun onBindViewHolder(
                viewHolder: RecyclerView.ViewHolder,
                position: Int
        ) {
            if (viewHolder is LoadingViewHolder) {
                viewHolder.progressBar.isIndeterminate = true
            } else if (viewHolder is OnlineUserViewHolder) {
                // The listener captures the position at bind time, so a click reports the position
                // this row had when it was last bound.
                viewHolder.itemView.setOnClickListener {
                    onItemClickListener?.let {
                        it.onItemClick(viewHolder.itemView, position)
                    }
                }
                val userModelItem = getUser(position)
                viewHolder.dataBinding.user = userModelItem
                // For the local user, the speaking badge follows the recorder's publishing state;
                // for others, it follows the room's active user check.
                if (routerViewModel.liveRoom.currentUser.userId == userModelItem.userId) {
                    viewHolder.speakStateTextView.visibility =
                        if (routerViewModel.liveRoom.recorder.isPublishing) View.VISIBLE else View.GONE
                } else {
                    viewHolder.speakStateTextView.visibility =
                        if (routerViewModel.liveRoom.onlineUserVM.isActiveUser(userModelItem)) View.VISIBLE else View.GONE
                }
                // Any end type other than Android, iOS or PC_H5 falls back to the PC icon.
                viewHolder.deviceTypeIv.setImageResource(
                        when (userModelItem.endType) {
                            LPConstants.LPEndType.Android -> {
                                R.drawable.bjy_show_ic_end_type_android
                            }
                            LPConstants.LPEndType.iOS -> {
                                R.drawable.bjy_show_ic_end_type_ios
                            }
                            LPConstants.LPEndType.PC_H5 -> {
                                R.drawable.bjy_show_ic_end_type_h5
                            }
                            else -> {
                                R.drawable.bjy_show_ic_end_type_pc
                            }
                        }
                )

                val currentUserId = routerViewModel.liveRoom.currentUser.userId
                // The local user always gets the "me" badge, whatever their role type.
                if (userModelItem.userId == currentUserId) {
                    viewHolder.roleTextView.text = getString(R.string.bjy_show_me)
                    viewHolder.roleTextView.visibility = View.VISIBLE
                    viewHolder.roleTextView.background =
                        DrawableBuilder().rectangle().cornerRadius(20.getDp())
                            .solidColor(Color.parseColor("#99FF9F00"))
                            .build()
                } else {
                    when (userModelItem.type) {
                        LPConstants.LPUserType.Teacher -> {
                            viewHolder.roleTextView.visibility = View.VISIBLE
                            // A non-empty custom teacher label from the room overrides the default
                            // string.
                            viewHolder.roleTextView.text =
                                if (TextUtils.isEmpty(routerViewModel.liveRoom.customizeTeacherLabel)) context?.resources?.getString(
                                    R.string.live_teacher
                                ) else routerViewModel.liveRoom.customizeTeacherLabel
                            viewHolder.roleTextView.background =
                                DrawableBuilder().rectangle().cornerRadius(10.getDp())
                                    .solidColor(Color.parseColor("#FF53D6F4"))
                                    .build()
                        }

                        LPConstants.LPUserType.Assistant -> {
                            // Assistants get an avatar circle colour derived from their number
                            // through ColorUtil, converted from HSV.
                            val colorHsv = ColorUtil.getColor(userModelItem.number)
                            viewHolder.dataBinding.userAvatarIv.setCircleBackgroundColor(Color.HSVToColor(colorHsv))
                            viewHolder.roleTextView.visibility = View.VISIBLE
                            viewHolder.roleTextView.text =
                                if (TextUtils.isEmpty(routerViewModel.liveRoom.customizeAssistantLabel)) context?.resources?.getString(
                                    R.string.live_assistant
                                ) else routerViewModel.liveRoom.customizeAssistantLabel
                            viewHolder.roleTextView.background = DrawableBuilder()
                                .build()
                            viewHolder.roleTextView.background =
                                DrawableBuilder().rectangle().cornerRadius(10.getDp())
                                    .solidColor(Color.parseColor("#CCFF286C"))
                                    .build()
                        }
                        else -> {
                            // Other roles, such as students, show no role badge.
                            viewHolder.roleTextView.visibility = View.GONE
                        }
                    }
                }
            }
        }

        /**
         * If the view model has no user at this position, a placeholder model with userId and
         * number "0" is returned, so binding never receives null.
         */
        private fun getUser(position: Int): IUserModel {
            return onlineUserViewModel.getUser(position) ?: LPUserModel().also {
                it.userId = "0"
                it.number = "0"
            }
        }

        fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
            this.onItemClickListener = onItemClickListener
        }
    }

    /**
     * Footer holder; its progress bar is set to indeterminate on bind.
     */
    internal class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var progressBar: ProgressBar = itemView.findViewById(R.id.item_online_user_progress)
    }

    /**
     * Keeps the data binding for setting the user, and looks up the three views that are changed
     * on every bind.
     */
    internal class OnlineUserViewHolder(
            val dataBinding: BjyShowLayoutItemUserBinding,
            itemView: View
    ) : RecyclerView.ViewHolder(itemView) {
        val roleTextView: TextView = itemView.findViewById(R.id.user_role_tv)
        val speakStateTextView: TextView = itemView.findViewById(R.id.speak_state_tv)
        val deviceTypeIv: ImageView = itemView.findViewById(R.id.end_type_iv)
    }

    /**
     * Receives the clicked row view and its bound position.
     */
    internal interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    companion object {
        /**
         * View type values returned by getItemViewType and checked in onCreateViewHolder.
         */
        private const val VIEW_TYPE_USER = 0
        private const val VIEW_TYPE_LOADING = 1

        /**
         * Attaches an empty arguments bundle; the fragment reads no arguments.
         */
        fun newInstance(): LiveShowUserFragment {
            val args = Bundle()
            val fragment = LiveShowUserFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
