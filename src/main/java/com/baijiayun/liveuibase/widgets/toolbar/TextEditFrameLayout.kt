package com.baijiayun.liveuibase.widgets.toolbar

import android.content.Context
import android.view.Gravity
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.ppt.PadPPTView
import com.baijiayun.liveuibase.ppt.PadPPTViewTextEditFrameLayout

/**
 * The text box of the PPT's text shape: an edit field and a done button. Done tells the listener
 * the text before and after the edit (when it changed), then that the edit ended ("end" "true").
 */
class TextEditFrameLayout(context: Context, private val listener: (Map<String, Any?>) -> Unit) {

    /**
     * The text when the edit began, used to tell whether done changed it.
     */
    private var beforeText = ""

    val editText = EditText(context)

    val view = FrameLayout(context).apply {
        addView(editText, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        addView(TextView(context).apply {
            id = R.id.bjy_base_text_edit_done
            setText(R.string.bjy_base_text_edit_done)
            setOnClickListener { done() }
        }, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END))
    }

    fun setEditText(text: String) {
        // Set before the field, so done compares against this text.
        beforeText = text
        editText.setText(text)
    }

    private fun done() {
        val afterText = editText.text.toString()
        // An emptied box or unchanged text reports no change. The end message is sent either way,
        // after any change.
        if (afterText.isNotEmpty() && afterText != beforeText) {
            listener(mapOf("beforeText" to beforeText, "afterText" to afterText))
        }
        listener(mapOf("end" to "true"))
    }
}

/** The PPT's text box, which draws its text on that PPT. */
fun TextEditFrameLayout(context: Context, view: PadPPTView): TextEditFrameLayout = PadPPTViewTextEditFrameLayout(context, view)()
