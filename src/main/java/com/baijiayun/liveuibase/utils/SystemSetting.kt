package com.baijiayun.liveuibase.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

import androidx.appcompat.app.AlertDialog

/**
 * Tells that a permission was refused and offers the app's system settings, where it can be
 * granted; the settings screen answers to requestCode.
 */
fun Activity?.showSystemSettingDialog(requestCode: Int) {
    // A null receiver shows nothing.
    val activity = this ?: return
    // A dialog is not shown over an activity that is going away.
    if (activity.isFinishing) return
    AlertDialog.Builder(activity)
        .setMessage("没有所需的权限，请在系统设置中开启")
        .setPositiveButton("去设置") { _, _ ->
            activity.startActivityForResult(
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.packageName)), requestCode)
        }
        .setNegativeButton("取消", null)
        .show()
}
