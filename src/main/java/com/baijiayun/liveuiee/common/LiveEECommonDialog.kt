/*
 * Shows a grid of channel entries in a dialog that sits at the bottom in portrait and fills the
 * right half of the screen in every other orientation. newInstance puts the entries and the window
 * title in the fragment arguments, and init reads them back. init then builds a four-column grid
 * backed by CommonAdapter and wires item taps. A tapped entry's type, when present, is passed to
 * commonClickListener, and the dialog then dismisses itself. setNewData swaps the list that the
 * adapter reads from.
 */
package com.baijiayun.liveuiee.common

import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.baijiayun.bjyutils.screen.DisplayUtils
import com.baijiayun.livebase.base.BaseDialogFragment
import com.baijiayun.livebase.utils.ThemeDataUtil
import com.baijiayun.livecore.utils.LPRecyclerItemClickSupport
import com.baijiayun.liveuiee.R

class LiveEECommonDialog : BaseDialogFragment() {

    companion object {
        private const val COMMON_CHANNELS = "COMMON_CHANNELS"
        private const val WINDOW_TITLE = "WINDOW_TITLE"

        /**
         * Stores both values in the arguments Bundle, so a fragment the system recreates still
         * finds them; init calls requireArguments(), which throws if a fragment was built without
         * arguments.
         */
        @JvmStatic
        fun newInstance(commonChannels: ArrayList<CommonModel>, windowTitle: String): LiveEECommonDialog {
            return LiveEECommonDialog().apply {
                arguments = Bundle().apply {
                    putSerializable(COMMON_CHANNELS, commonChannels)
                    putString(WINDOW_TITLE, windowTitle)
                }
            }
        }
    }

    private lateinit var recyclerView: RecyclerView

    /**
     * Null until init runs. The adapter, the tap handler and setNewData all share this field, so
     * replacing it changes what every later bind and tap reads.
     */
    private var commonChannels: ArrayList<CommonModel>? = null
    private val adapter by lazy { CommonAdapter() }
    /**
     * Assigned by the host after creation; with no listener set, a tap still dismisses the dialog.
     */
    var commonClickListener: CommonClickListener? = null

    override fun getLayoutId(): Int {
        return R.layout.bjy_ee_dialog_common
    }

    override fun init(savedInstanceState: Bundle?, arguments: Bundle?) {
        super.hideTitleBar()
            .contentBackgroundColor(
                ContextCompat.getColor(
                    requireContext(),
                    com.baijiayun.liveuibase.R.color.base_transparent
                )
            )
        // The flag is true only for an exact SCREEN_ORIENTATION_LANDSCAPE request, so other
        // landscape variants, or a missing activity, get the false background.
        contentView.background = ThemeDataUtil.getBiggerHalfCornerWindowBg(
            context,
            activity?.requestedOrientation == SCREEN_ORIENTATION_LANDSCAPE
        )

        // The cast yields null for a missing key, but getItemCount and the tap handler read this
        // list with !!, so a list must be present.
        commonChannels = requireArguments().getSerializable(COMMON_CHANNELS) as ArrayList<CommonModel>?
        (contentView.findViewById(R.id.tv_window_title) as TextView).text = arguments?.getString(WINDOW_TITLE) ?: ""

        recyclerView = (contentView.findViewById(R.id.common_recycler) as RecyclerView).apply {
            // Four entries per row, so six entries lay out as a row of four followed by a row of
            // two.
            layoutManager = GridLayoutManager(activity, 4)
            adapter = this@LiveEECommonDialog.adapter
        }
        // The position indexes commonChannels directly, so the list must match what the adapter
        // last showed; entries whose type is null report nothing but still close the dialog.
        LPRecyclerItemClickSupport.addTo(recyclerView)
            .setOnItemClickListener { _, position, _ ->
                commonChannels!![position].type?.let { commonClickListener?.onCommonClick(it) }
                dismissAllowingStateLoss()
            }
        contentView.findViewById<ImageView>(R.id.window_exit).setOnClickListener { dismissAllowingStateLoss() }

    }


    override fun setWindowParams(windowParams: WindowManager.LayoutParams?) {
        windowParams?.apply {
            // Only an exact portrait request gets the bottom sheet. Landscape, unspecified, and a
            // null activity all take the right-side panel.
            when (activity?.requestedOrientation) {
                SCREEN_ORIENTATION_PORTRAIT -> {
                    gravity = Gravity.BOTTOM
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                    windowAnimations = R.style.BJYEELiveBaseDialogAnimBottomToTop
                }
                else -> {
                    gravity = Gravity.RIGHT
                    height = ViewGroup.LayoutParams.MATCH_PARENT
                    // Half the screen width, so 2400 px gives a 1200 px panel; integer division
                    // drops the odd pixel of an odd width.
                    width = DisplayUtils.getScreenWidthPixels(requireContext()) / 2
                    windowAnimations = R.style.BJYEELiveBaseDialogAnimRightToLeft
                }
            }
        }
    }

    /**
     * Replaces the whole list but notifies only the row at index, so other rows keep their old
     * binding until they are rebound.
     */
    fun setNewData(menuList: ArrayList<CommonModel>, index: Int) {
        commonChannels = menuList
        adapter.notifyItemChanged(index)
    }

    inner class CommonAdapter : RecyclerView.Adapter<CommonViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonViewHolder {
            return CommonViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.bjy_ee_item_common, parent, false)
            )
        }

        override fun onBindViewHolder(holder: CommonViewHolder, position: Int) {
            // When the list is null, nothing is bound and the holder keeps its previous content.
            commonChannels?.also {
                val commonModel = it[position]
                // A null iconRes leaves whatever image the recycled holder last showed.
                commonModel.iconRes?.also {
                    holder.ivCommonIcon.setImageResource(it)
                }
                holder.tvCommonTitle.text = commonModel.title
                holder.tvCommonCorner.apply {
                    // cornerText is shown only when hasCorner is true; GONE also removes the
                    // badge's space from the layout.
                    if (commonModel.hasCorner) {
                        holder.tvCommonCorner.text = commonModel.cornerText
                        visibility = View.VISIBLE
                    } else {
                        visibility = View.GONE
                    }
                }
            }
        }

        override fun getItemCount(): Int {
            return commonChannels!!.size
        }
    }


    interface CommonClickListener {
        fun onCommonClick(type: Int)
    }


    inner class CommonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivCommonIcon: ImageView = itemView.findViewById(R.id.item_common_icon)
        val tvCommonTitle: TextView = itemView.findViewById(R.id.item_common_title)
        val tvCommonCorner: TextView = itemView.findViewById(R.id.item_common_corner)
    }
}
