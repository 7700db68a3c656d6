/*
 * Shows the branch halls of a live room as a tab strip of groups and a horizontal row of cards for
 * the selected group. The current room's card is outlined and cannot be clicked.
 * branchHallInfoList must be filled before the view is created, because onViewCreated reads it
 * once to build the tabs and the first card row. Choosing another tab clears the row and rebuilds
 * it from that group's list. A tap on any other card goes to the listener given by
 * setItemClickListener, and the expand text toggles both rows between shown and hidden.
 */
package com.baijiayun.liveuiee

import android.content.res.ColorStateList
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import androidx.core.content.ContextCompat
import com.baijiayun.bjyutils.drawable.DrawableBuilder
import com.baijiayun.bjyutils.kt.dp
import com.baijiayun.bjyutils.screen.DisplayUtils
import com.baijiayun.glide.Glide
import com.baijiayun.livebase.utils.ThemeDataUtil
import com.baijiayun.livecore.models.LPBranchHallInfo
import com.baijiayun.livecore.models.LPBranchHallListInfo
import com.baijiayun.liveuibase.base.BasePadFragment
import com.baijiayun.liveuiee.databinding.BjyEeFragmentBranchHallBinding
import com.baijiayun.liveuiee.databinding.BjyEeItemBranchHallBinding

class BranchHallFragment : BasePadFragment() {

    private var _binding: BjyEeFragmentBranchHallBinding? = null
    /**
     * Non-null only between onViewCreated and onDestroyView; reading it outside that span throws.
     */
    private val binding get() = _binding!!
    /**
     * Read once from the arguments written by newInstance, then compared against each hall's
     * branchRoomId to find the current room.
     */
    private val roomId: String? by lazy { arguments?.getString(ROOM_ID, "") }

    private var itemClickListener: ((LPBranchHallInfo) -> Unit)? = null
    var branchHallInfoList: ArrayList<LPBranchHallListInfo> = ArrayList()

    /**
     * Index into branchHallInfoList of the group whose cards are shown; it stays 0 unless some
     * group contains the current room.
     */
    private var selectIndex = 0

    override fun getLayoutId(): Int = R.layout.bjy_ee_fragment_branch_hall

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _binding = BjyEeFragmentBranchHallBinding.bind(view)

        // 只有一个没有标签时，隐藏tab
        if (branchHallInfoList.size == 1 && TextUtils.isEmpty(branchHallInfoList[0].labelName)) {
            binding.tabScrollView.visibility = View.GONE
        } else {
            // Unchecked tabs use the assistant text color and the checked tab uses the product
            // theme color.
            val colorList = ColorStateList(
                arrayOf(
                    intArrayOf(-android.R.attr.state_checked),
                    intArrayOf(android.R.attr.state_checked),
                ),
                intArrayOf(
                    ContextCompat.getColor(requireContext(), R.color.base_assistant_text_color),
                    ContextCompat.getColor(requireContext(), R.color.base_theme_live_product),
                )
            )
            // Buttons are made only for groups that have cards, but each keeps its index in the
            // full list as its tag, so for groups [empty, A] the button for A carries tag 1.
            branchHallInfoList.forEachIndexed { index, lpBranchHallListInfo ->
                // 数据为空时跳过
                if (lpBranchHallListInfo.list.isNullOrEmpty()) return@forEachIndexed
                val radioButton = RadioButton(context).apply {
                    this.setTextColor(colorList)
                    this.text = lpBranchHallListInfo.labelName
                    this.id = View.generateViewId()
                    this.buttonDrawable = null
                    this.tag = index
                    this.setPadding(0, 2.dp, 0, 2.dp)
                }
                val layoutParams =
                    LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                        if (index != 0) leftMargin = 12.dp  // 第一个不添加左边距
                    }
                binding.radioGroup.addView(radioButton, layoutParams)

                // 判断是否在该tab下
                lpBranchHallListInfo.list.forEach {
                    // If the current room appears in more than one group, the last such group sets
                    // selectIndex.
                    if (TextUtils.equals(roomId, it.branchRoomId)) {
                        // 如果在该tab下，回显
                        selectIndex = index
                        radioButton.isChecked = true
                    }
                }
            }
        }
        // Guards an empty list, where index 0 does not exist and no cards are built.
        if (selectIndex < branchHallInfoList.size) {
            createScrollView(view, branchHallInfoList[selectIndex].list)
        }

        // Set after the buttons are checked, so the initial selection does not trigger a rebuild.
        binding.radioGroup.setOnCheckedChangeListener { group, checkedId ->
            val tag = group.findViewById<RadioButton>(checkedId).tag
            // Re-tapping the shown group changes nothing; only a different index clears and
            // rebuilds the cards.
            if (tag is Int && tag != selectIndex) {
                selectIndex = tag
                binding.itemContainer.removeAllViews()
                createScrollView(view, branchHallInfoList[selectIndex].list)
            }
        }
        binding.expandTv.setOnClickListener {
            // isSelected marks the collapsed state: when selected, both rows are hidden and the
            // text offers to expand.
            if (binding.expandTv.isSelected) {
                binding.scrollView.visibility = View.VISIBLE
                // The tabs hidden above for a single unlabelled group stay hidden.
                if (branchHallInfoList.size != 1 || !TextUtils.isEmpty(branchHallInfoList[0].labelName)) {
                    binding.tabScrollView.visibility = View.VISIBLE
                }
                binding.expandTv.text = getString(R.string.bjy_ee_close)
                binding.expandTv.isSelected = false
            } else {
                binding.scrollView.visibility = View.GONE
                binding.tabScrollView.visibility = View.GONE
                binding.expandTv.text = getString(R.string.bjy_ee_expand)
                binding.expandTv.isSelected = true
            }
        }
        // Starts expanded.
        binding.expandTv.text = getString(R.string.bjy_ee_close)
        binding.expandTv.isSelected = false
        binding.scrollView.visibility = View.VISIBLE

    }

    /**
     * Appends one fixed 108×64 dp card per hall to itemContainer without clearing it, so callers
     * replacing a group must remove the old cards first.
     */
    private fun createScrollView(view: View, list: List<LPBranchHallInfo>) {
        list.forEach {
            val itemBinding = BjyEeItemBranchHallBinding.inflate(layoutInflater)
            DisplayUtils.setRoundCorner(itemBinding.root, view.context.resources.getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
            Glide.with(view.context).load(it.backgroundImg).into(itemBinding.bgIv)
            itemBinding.titleTv.text = it.branchTitle
            // A displayOrder of 0 marks the main hall and shows its badge.
            itemBinding.mainBranchTv.visibility = if (it.displayOrder == 0) View.VISIBLE else View.GONE
            if (TextUtils.equals(roomId, it.branchRoomId)) {
                itemBinding.root.background = DrawableBuilder()
                    .strokeColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(view.context, R.attr.base_theme_live_product_color))
                    .cornerRadius(view.context.resources.getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                    .strokeWidth(1f.dp.toInt()).build()
            }
            // Clicks on the current room's card are dropped, so the listener only sees other
            // halls; with no listener set, nothing happens.
            itemBinding.root.setOnClickListener { _ ->
                if (TextUtils.equals(roomId, it.branchRoomId)) return@setOnClickListener
                itemClickListener?.invoke(it)
            }
            val params = LinearLayout.LayoutParams(108f.dp.toInt(), 64f.dp.toInt())
            params.marginEnd = 6f.dp.toInt()
            binding.itemContainer.addView(itemBinding.root, params)
        }
    }

    fun setItemClickListener(itemClickListener: ((LPBranchHallInfo) -> Unit)?) {
        this.itemClickListener = itemClickListener
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {
        const val ROOM_ID = "room_id"
        /**
         * Stores roomId in the arguments so it survives the fragment being recreated by the
         * system.
         */
        fun newInstance(roomId: String) = BranchHallFragment().apply {
            arguments = Bundle().apply {
                putString(ROOM_ID, roomId)
            }
        }
    }
}
