package com.baijiayun.liveuibase.widgets.dialog

import android.content.Context

import com.baijia.bjydialog.MaterialDialog
import com.baijiayun.livebase.utils.ThemeDataUtil
import com.baijiayun.liveuibase.R

/** The room's dialog builder: the positive button takes the room theme's colour. */
class ThemeMaterialDialogBuilder(context: Context) : MaterialDialog.Builder(context) {
    init {
        // Set in init, so every builder has the colour before any caller's settings.
        positiveColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_dialog_positive_text_color))
    }
}
