/*
 * A callable factory builds a TextEditFrameLayout bound to a PadPPTView, whose callback map either
 * confirms a text edit to the view or ends editing.
 */
package com.baijiayun.liveuibase.ppt

import android.content.Context

import com.baijiayun.liveuibase.widgets.toolbar.TextEditFrameLayout

class PadPPTViewTextEditFrameLayout(private val context: Context, private val view: PadPPTView) : () -> TextEditFrameLayout {
    override fun invoke(): TextEditFrameLayout {
        return TextEditFrameLayout(context) {
            // Only the exact string "true" under "end" ends editing; any other value is taken as a
            // confirmation and needs both text entries to be Strings.
            if ("true" != it["end"]) {
                val beforeText = it["beforeText"] as String
                val afterText = it["afterText"] as String
                view.sendDrawTextConfirmed(beforeText, afterText)
            } else {
                view.invalidateCurrentPage()
                view.textEditViewGroup.removeAllViews()
            }
        }
    }

}
