/*
 * Builds the dialog in onCreate: it inflates the shared cash layout, sets the subclass's title,
 * lets the subclass fill the content area, and wires confirm to action. The subclass methods run
 * from onCreate, the first time the dialog is shown.
 */
package com.baijiayun.liveshow.ui.toolbox.reward.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import com.baijiayun.liveshow.ui.R

/**
 * A small dialog of the rewards: a title, the subclass's content and a confirm button that hands
 * the dialog and the content's value (generateBackValue) to action.
 */
abstract class LiveShowCashDialog<T>(context: Context, private val action: (Dialog, T) -> Unit) : Dialog(context) {

    abstract fun title(): String

    abstract fun contentView(parent: ViewGroup): View

    abstract fun generateBackValue(): T

    open fun setWindowParams(windowParams: WindowManager.LayoutParams) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Requested before setContentView, as Android requires window features to be set before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val root = LayoutInflater.from(context).inflate(R.layout.bjy_show_dialog_cash, null)
        setContentView(root)
        root.findViewById<TextView>(R.id.bjy_show_cash_dialog_title).text = title()
        // The returned view is not added here, so the subclass puts its content into the given
        // FrameLayout itself.
        contentView(root.findViewById<FrameLayout>(R.id.bjy_show_cash_dialog_content))
        // generateBackValue is read on each tap, so action gets the content's state at that
        // moment. Closing the dialog is left to action.
        root.findViewById<View>(R.id.bjy_show_cash_dialog_confirm).setOnClickListener { action(this, generateBackValue()) }
        // The attributes are read, changed by the subclass, then set back, since edits to the copy
        // take effect only when assigned again.
        window?.let {
            val params = it.attributes
            setWindowParams(params)
            it.attributes = params
        }
    }
}
