package com.baijiayun.liveuibase.widgets.dialog

import android.content.Context

import com.baijia.bjydialog.MaterialDialog

/**
 * The room's dialog builder: a material dialog in the room's theme.
 */
class ThemeMaterialDialogBuilder(context: Context) : MaterialDialog.Builder(context)
