package com.baijiayun.liveshow.ui.toolbox.reward

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.Gravity
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.baijiayun.bjyutils.kt.getDp
import com.baijiayun.bjyutils.widgets.SimpleTextWatcher
import com.baijiayun.liveshow.ui.R

/**
 * The recharge amounts as tiles in rows; one tile may be an input for an amount of one's own. A
 * tapped tile (or the input, when it takes the focus or text) is selected and told to the listener.
 */
class MoneyRelativeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {

    /** A tile: its text, its amount, and whether it is the input (the text then is its hint). */
    data class MoneyModel(val text: String, val money: Float, val editable: Boolean)

    interface ItemSelectedListener {
        fun itemSelected(money: Float, position: Int)
    }

    private var listener: ItemSelectedListener? = null
    private var input: EditText? = null

    fun setItemSelectedListener(listener: ItemSelectedListener) {
        this.listener = listener
    }

    fun addMoneyItems(items: List<MoneyModel>, column: Int) {
        // This replaces any earlier tiles, so the child index always equals the item's position.
        removeAllViews()
        val gap = getDp(10)
        // Before the first layout the width is 0, so each tile gets a fixed 96dp. Width 320, 3
        // columns and a 10 gap give (320 - 20) / 3 = 100 per tile. column must be above 0.
        val itemWidth = if (width > 0) (width - gap * (column - 1)) / column else getDp(96)
        val itemHeight = getDp(48)
        items.forEachIndexed { position, item ->
            val tile = if (item.editable) EditText(context).apply {
                hint = item.text
                inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                filters = arrayOf(MoneyValueFilter())
                // Taking the focus selects the input with its current amount. That amount is 0
                // when the text is empty or not a number.
                setOnFocusChangeListener { _, hasFocus -> if (hasFocus) select(position, text.toString().toFloatOrNull() ?: 0f) }
                addTextChangedListener(object : SimpleTextWatcher() {
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        // Every edit selects the input again, so the listener hears each typed
                        // amount.
                        select(position, s.toString().toFloatOrNull() ?: 0f)
                    }
                })
                // Only the last editable tile is kept for clearInputFocus.
                input = this
            } else TextView(context).apply {
                text = item.text
                setOnClickListener { select(position, item.money) }
            }
            tile.id = generateViewId()
            tile.gravity = Gravity.CENTER
            tile.background = ContextCompat.getDrawable(context, R.drawable.bjy_show_bg_reward_item)
            tile.setTextColor(ContextCompat.getColor(context, R.color.base_white))
            addView(tile, LayoutParams(itemWidth, itemHeight).apply {
                // With 3 columns, position 4 sits in row 1, column 1: left = itemWidth + gap, top
                // = itemHeight + gap.
                leftMargin = position % column * (itemWidth + gap)
                topMargin = position / column * (itemHeight + gap)
            })
        }
    }

    private fun select(position: Int, money: Float) {
        for (i in 0 until childCount) {
            // This relies on tiles being added in list order, so child i is item i.
            getChildAt(i).isSelected = i == position
        }
        listener?.itemSelected(money, position)
    }

    /** The input leaves the focus (its amount stays selected). */
    fun clearInputFocus() {
        // This does nothing when no tile is editable.
        input?.clearFocus()
    }
}
