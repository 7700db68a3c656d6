package com.baijiayun.liveshow.ui.toolbox.more

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.baijiayun.liveshow.ui.R
import com.baijiayun.liveuibase.utils.ViewQuery

/**
 * A sheet of the live-sell room: a title over a container (fl_container) that the subclass fills
 * in initContent, with the `$` view helper over the whole sheet.
 */
abstract class LiveShowCommonDialogFragment : DialogFragment() {
    protected lateinit var contentView: View
    protected lateinit var `$`: ViewQuery

    abstract fun getTitle(): String

    abstract fun initContent()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        super.onCreateDialog(savedInstanceState).apply { requestWindowFeature(Window.FEATURE_NO_TITLE) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        contentView = inflater.inflate(R.layout.bjy_show_fragment_common_dialog, container, false)
        `$` = ViewQuery(contentView)
        return contentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        `$`.id(R.id.bjy_show_common_dialog_title).text(getTitle())
        `$`.id(R.id.bjy_show_common_dialog_close).clicked { dismissAllowingStateLoss() }
        initContent()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            val params = it.attributes
            setWindowParams(params)
            it.attributes = params
        }
    }

    protected open fun setWindowParams(windowParams: WindowManager.LayoutParams) {
    }

    protected fun showToast(text: String) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }
}
