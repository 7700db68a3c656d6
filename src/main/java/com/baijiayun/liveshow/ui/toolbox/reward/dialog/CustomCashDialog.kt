/*
 * Shows a dialog where the viewer types a custom amount of money and gets it back as a Float
 * through generateBackValue. contentView inflates the layout, sets up decimal input limited by
 * MoneyValueFilter and places the prefix label. A text watcher then sets the prefix's end margin
 * to the measured width of the typed text plus 30dp, so the prefix follows the amount as it grows.
 * onStop detaches the watcher and drops both view references.
 */
package com.baijiayun.liveshow.ui.toolbox.reward.dialog

import android.app.Dialog
import android.content.Context
import android.text.InputType
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import com.baijiayun.bjyutils.kt.getDp
import com.baijiayun.bjyutils.widgets.SimpleTextWatcher
import com.baijiayun.liveshow.ui.R
import com.baijiayun.liveshow.ui.toolbox.reward.MoneyValueFilter

class CustomCashDialog(context: Context, action: (Dialog, Float) -> Unit) : LiveShowCashDialog<Float>(context, action) {

    private var editText: EditText? = null

    private var prefixView: TextView? = null

    /**
     * Starts at 100dp but is replaced in contentView with twice the width of a "0" glyph; the
     * watcher falls back to it when the text is empty or cannot be measured.
     */
    private var defaultMarginEnd = getDp(100)

    // Keeps the prefix positioned just before the typed amount
    private val customWatcher = object : SimpleTextWatcher() {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            prefixView?.apply {
                (layoutParams as ViewGroup.MarginLayoutParams).let { myLp ->

                    val endMargin = if (TextUtils.isEmpty(s))
                        defaultMarginEnd
                    else editText?.paint?.measureText(s.toString())?.toInt()

                    // Empty text uses the default width, otherwise the paint width of the text, so
                    // text 40px wide gives a margin of 40px plus 30dp.
                    myLp.marginEnd = endMargin ?: defaultMarginEnd
                    myLp.marginEnd += getDp(30)
                    layoutParams = myLp
                }
            }
        }
    }

    override fun setWindowParams(windowParams: WindowManager.LayoutParams) {
        windowParams.apply {
            width = getDp(240)
            height = getDp(320)
        }
    }

    override fun title() = "自定义金额"

    override fun contentView(parent: ViewGroup): View {
        val contentView= LayoutInflater.from(context).inflate(R.layout.bjy_show_dialog_custom_cash, parent, true)

        editText = contentView.findViewById<EditText?>(R.id.input_cash_iv)?.apply {
            setRawInputType(InputType.TYPE_CLASS_NUMBER)
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            filters = arrayOf(MoneyValueFilter())
            addTextChangedListener(customWatcher)
            // Must be set before the prefixView setup below, which reads it for the prefix's
            // starting margin.
            defaultMarginEnd = paint.measureText("0").toInt() * 2    // 默认的文字
        }

        editText?.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            editText?.apply {
                // The "0" hint hides while the field has focus and comes back when focus leaves.
                hint = if (hasFocus) "" else "0"
            }
        }

        prefixView = contentView.findViewById<TextView?>(R.id.cash_prefix)?.apply {
            (layoutParams as ViewGroup.MarginLayoutParams).let { myLp ->

                // The same 30dp gap as the watcher adds, so clearing the text puts it back here.
                myLp.marginEnd = defaultMarginEnd + getDp(30)
                layoutParams = myLp
            }
        }

        return contentView
    }

    /**
     * Empty or non-numeric text, such as a lone ".", gives 0; "12.5" gives 12.5f.
     */
    override fun generateBackValue() = editText?.text.toString().toFloatOrNull() ?: 0.00f

    override fun onStop() {
        editText?.removeTextChangedListener(customWatcher)
        editText = null
        prefixView = null
        super.onStop()
    }
}
