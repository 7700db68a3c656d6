package com.baijiayun.liveuibase.widgets.dialog

import android.content.Context
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.viewmodel.RouterViewModel

/**
 * Asks the teacher of a double-teacher class to confirm moving the class from the parent room to
 * the groups or back; on confirm the room switches and then the callback runs.
 */
fun showClassSwitchDialog(context: Context, routerViewModel: RouterViewModel, callback: () -> Unit) {
    val liveRoom = routerViewModel.liveRoom
    // The text follows the current side: from the parent room it offers the groups, otherwise the
    // parent room.
    ThemeMaterialDialogBuilder(context)
        .content(context.getString(if (liveRoom.isAllInParentRoom) R.string.bjy_base_class_switch_to_group else R.string.bjy_base_class_switch_to_parent))
        .positiveText(context.getString(R.string.bjy_base_class_switch_confirm))
        .onPositive { dialog, _ ->
            liveRoom.requestClassSwitch()
            // The callback runs after the switch is requested and before the dialog closes.
            callback()
            dialog.dismiss()
        }
        .negativeText(context.getString(R.string.bjy_base_class_switch_cancel))
        .onNegative { dialog, _ -> dialog.dismiss() }
        .show()
}
