package com.baijiayun.liveshow.ui.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.baijiayun.bjyutils.drawable.DrawableBuilder
import com.baijiayun.bjyutils.kt.getDp
import com.baijiayun.livebase.utils.ThemeDataUtil
import com.baijiayun.liveshow.ui.R

/**
 * 使用ConstraintLayout 实现 网格规格布局，实现行对齐方式.
 */
class GirdConstraintLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
        defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {
    private var itemWidth: Int
    private var itemHeight: Int
    /***line means the column count*/
    private var column: Int
    /**
     * each line put the essential count view ,so how to fill each line is important
     * this param means the gravity policy
     * @see RowGravity.LEFT
     */
    private var rowGravity: RowGravity = RowGravity.LEFT

    /**data, This bind to the UI directly*/
    private var itemContentList: List<String>? = null
    /** item Text ColorStateList, status change will be changed thr color */
    private var itemContentColor: ColorStateList? = null
    private var itemTextSize: Int = 0
    private var columnInterval: Int
    private var rowInterval: Int
    /** item background , status change will be change the bg*/
    private var itemBg: DrawableBuilder? = null

    /**init selected position,default is None*/
    private var selectedPosition = -1
    private var actionListener: ((Int) -> Unit)? = null

    enum class RowGravity {
        LEFT,
        RIGHT
    }


    init {
        // These defaults are overwritten by init, which falls back to the same values when an
        // attribute is absent.
        itemWidth = getDp(80)
        itemHeight = getDp(28)
        itemTextSize = getDp(12)
        column = 3
        columnInterval = getDp(20)
        rowInterval = getDp(20)
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.GirdConstraintLayout)
        // getDimension returns pixels and toInt truncates, so 20.7px becomes 20.
        itemWidth =
                typeArray.getDimension(R.styleable.GirdConstraintLayout_item_width, (1.0f * getDp(80))).toInt()
        itemHeight =
                typeArray.getDimension(R.styleable.GirdConstraintLayout_item_height, (1.0f * getDp(28))).toInt()
        itemTextSize =
                typeArray.getDimension(R.styleable.GirdConstraintLayout_item_text_size, (1.0f * getDp(12))).toInt()
        itemContentColor = ThemeDataUtil.getColorCheckWhite2MainText(context)
        column = typeArray.getInt(R.styleable.GirdConstraintLayout_column, 3)
        columnInterval = typeArray.getDimension(
                R.styleable.GirdConstraintLayout_column_margin, (1.0f * getDp(20))).toInt()
        rowInterval = typeArray.getDimension(
                R.styleable.GirdConstraintLayout_row_margin, (1.0f * getDp(20))).toInt()
        // 0 selects LEFT; any other value selects RIGHT.
        val rowGravityValue = typeArray.getInt(R.styleable.GirdConstraintLayout_row_gravity, 0)
        rowGravity = if (rowGravityValue == 0) {
            RowGravity.LEFT
        } else {
            RowGravity.RIGHT
        }
        typeArray.recycle()
        resetLayout()
    }

    /**
     * fill the data and layout.
     * */
    private fun resetLayout() {
        itemContentList?.apply {
            // The items of an earlier build go, so this view holds only the items of this data.
            removeAllViews()
            (0 until size).forEach {
                // Items are added in index order, so getChildAt(i) is item i; the placement logic
                // assumes this view holds only these item views.
                if (rowGravity == RowGravity.LEFT) rowLeftLayout(it)
                else rowRightLayout(it, size)
            }
            requestLayout()
        }
    }

    /**
     * use this method index item to layout.
     * it will auto layout with above view in same column
     * and layout with pre view in same row
     * */
    private fun rowLeftLayout(index: Int) {
        val lp = LayoutParams(itemWidth, itemHeight)
        val view = generateTextView(index)
        when {
            // First column: the first item is pinned to the parent's top-start, and the others sit
            // rowInterval below the item one row up.
            index % column == 0 -> {
                //left line
                if (index == 0) {
                    //top start req to parent
                    lp.topToTop = LayoutParams.PARENT_ID
                    lp.startToStart = LayoutParams.PARENT_ID
                } else {
                    //not top ,so top req to above view
                    val aboveId = getChildAt(index - column).id
                    lp.startToStart = LayoutParams.PARENT_ID
                    lp.topToBottom = aboveId
                    lp.topMargin = rowInterval
                }
            }
            else -> {
                // Other columns follow the previous item by columnInterval and are centred on it
                // vertically.
                val req = getChildAt(index - 1).id
                lp.startToEnd = req
                lp.topToTop = req
                lp.bottomToBottom = req
                lp.marginStart = columnInterval
            }
        }
        view.layoutParams = lp
        addView(view, lp)
    }

    /**
     * use this method index item to layout.
     * it will auto layout with above view in same column
    and layout with easy view in same row
     * */
    private fun rowRightLayout(index: Int, itemSize: Int) {
        val lp = LayoutParams(itemWidth, itemHeight)
        val view = generateTextView(index)
        when {
            // Fewer items than columns: the last item is pinned to the parent's top-end and the
            // rest are chained leftwards from it.
            itemSize < column ->
                //only one line
                when (index) {
                    itemSize - 1 -> {
                        //the last one is constrained to parent, the others req to it
                        lp.topToTop = LayoutParams.PARENT_ID
                        lp.endToEnd = LayoutParams.PARENT_ID
                        view.layoutParams = lp
                        addView(view, lp)
                        recursionRowRightLayout(index - 1, 0)
                    }
                    else -> {
                        //constrained later by the last one
                        view.layoutParams = lp
                        addView(view, lp)
                    }
                }
            else ->
                //multi line
                when {
                    // This item closes a row: it is either every column-th item or the very last
                    // item. Items before it in the row were added without constraints and are
                    // chained to it afterwards.
                    index == itemSize - 1 || index % column == column - 1 -> {
                        //right line
                        if (index - column >= 0) {
                            //not top , req to top view ,and may be multi item req the same top view
                            val aboveId = when {
                                ((index + 1) % column) == 0 -> getChildAt(index - column).id
                                else -> getChildAt(index - (index + 1) % column).id
                            }
                            lp.topToBottom = aboveId
                            lp.endToEnd = aboveId
                            lp.topMargin = rowInterval
                        } else {
                            //top
                            lp.topToTop = LayoutParams.PARENT_ID
                            lp.endToEnd = LayoutParams.PARENT_ID
                        }
                        view.layoutParams = lp
                        addView(view, lp)
                        // First index of the current row; the chaining below stops there, so it
                        // never reaches the previous row.
                        val parentRow = index - index % column
                        recursionRowRightLayout(index - 1, if (parentRow < 0) 0 else parentRow)
                    }
                    else -> {
                        //just req pre view ,and not the first line
                        view.layoutParams = lp
                        addView(view, lp)
                    }
                }
        }
    }

    /**
     * when more line will need Recursion .
     */
    private fun recursionRowRightLayout(index: Int, parentLine: Int) {
        // Each call constrains child index to the end of child index + 1, walking right to left
        // until the row start.
        if (index < parentLine) return
        val req = getChildAt(index + 1).id
        val child = getChildAt(index)
        val lp = child.layoutParams as LayoutParams
        lp.endToStart = req
        lp.topToTop = req
        lp.bottomToBottom = req
        lp.marginEnd = columnInterval
        child.layoutParams = lp
        recursionRowRightLayout(index - 1, parentLine)
    }


    private fun generateTextView(index: Int): TextView {
        val itemView = TextView(context)
        itemView.id = View.generateViewId()
        itemView.gravity = Gravity.CENTER
        itemContentColor?.let { itemView.setTextColor(it) }
        itemBg?.apply {
            // build is called once per item, so each view gets the result of its own call.
            itemView.background = build()
        }
        // itemTextSize is already in pixels (from getDimension or getDp), so it is applied as PX
        // rather than SP.
        itemView.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSize.toFloat())
        itemView.text = itemContentList?.get(index)
        // selectedPosition is only read here, so initSelected must be called before build to take
        // effect.
        if (selectedPosition == index) itemView.isSelected = true
        itemView.setOnClickListener {
            // Clicking the selected item again does nothing and does not call the listener.
            if (selectedPosition == index) return@setOnClickListener
            if (selectedPosition != -1) {
                // selectedPosition is used as a child index, which relies on children matching
                // item indexes.
                getChildAt(selectedPosition).isSelected = false
            }
            getChildAt(index).isSelected = true
            selectedPosition = index
            actionListener?.invoke(selectedPosition)
        }
        return itemView
    }


    fun enableAll(enable: Boolean) {
        (0 until childCount).forEach {
            enableItem(it, enable)
        }
    }

    fun enableItem(index: Int, enable: Boolean) {
        // The index must be below childCount, and the child must be a TextView.
        val child = getChildAt(index) as TextView

        child.isEnabled = enable
        if (enable) {
            child.setTextColor(itemContentColor)
        } else {
            // A disabled item takes a fixed colour; enabling it again restores itemContentColor.
            child.setTextColor(ContextCompat.getColor(context, R.color.bjy_show_setting_button_disabled_color))
        }
    }

    fun initSelected(selectedPosition: Int): GirdConstraintLayout {
        this.selectedPosition = selectedPosition
        return this@GirdConstraintLayout
    }

    /**
     * Like the other setters, this only affects views created by the next build.
     */
    fun interval(row: Int, column: Int): GirdConstraintLayout {
        this@GirdConstraintLayout.rowInterval = row
        this@GirdConstraintLayout.columnInterval = column
        return this@GirdConstraintLayout
    }


    fun rowGravity(rowGravity: RowGravity): GirdConstraintLayout {
        this@GirdConstraintLayout.rowGravity = rowGravity
        return this@GirdConstraintLayout
    }

    fun itemBackground(selectDrawableBuilder: DrawableBuilder): GirdConstraintLayout {
        itemBg = selectDrawableBuilder
        return this@GirdConstraintLayout
    }


    fun itemContentColorStateList(selectColorStateList: ColorStateList): GirdConstraintLayout {
        itemContentColor = selectColorStateList
        return this@GirdConstraintLayout
    }


    fun itemSize(w: Int, h: Int) {
        this@GirdConstraintLayout.itemWidth = w
        this@GirdConstraintLayout.itemHeight = h
    }

    fun setData(data: List<String>): GirdConstraintLayout {
        itemContentList = data
        return this@GirdConstraintLayout
    }


    /**
     * Views are created only here; setData alone does not change the layout.
     */
    fun build() {

        resetLayout()
    }

    fun setItemSelectedListener(action: (index: Int) -> Unit) {
        actionListener = action
    }
}
