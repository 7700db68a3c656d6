/*
 * Shared extension functions for the UI layer: showing toasts on an Activity, opening a system
 * file picker from a Fragment after a permission request, tying an RxJava Observable to a
 * lifecycle, getting the activity-scoped RouterViewModel from a dialog fragment, reporting product
 * link clicks in a TextView, and closing speakers in a speak queue. Each function stands alone,
 * except that openSystemFileManager uses showToastMessage when no file manager can be found.
 */
package com.baijiayun.liveuibase.utils

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Build
import android.text.SpannableString
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider

import com.baijiahulian.common.permission.AppPermissions
import com.baijiayun.bjyutils.text.HyperLinkHelper
import com.baijiayun.bjyutils.toast.ToastCompat
import com.baijiayun.livebase.base.BaseDialogFragment
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.models.LPProductLinkClickEventModel
import com.baijiayun.livecore.viewmodels.SpeakQueueVM
import com.baijiayun.liveuibase.viewmodel.RouterViewModel
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ObservableSubscribeProxy
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

import io.reactivex.Observable

///Activity相关
fun Activity.showToastMessage(message: String) {
    // Empty messages are dropped, so no empty toast is ever shown.
    if (TextUtils.isEmpty(message)) {
        return
    }
    // runOnUiThread lets callers on background threads show a toast. The finishing/destroyed check
    // runs when the block executes, so a toast queued just before the Activity closes is skipped.
    runOnUiThread {
        if (!isFinishing && !isDestroyed) {
            ToastCompat.showToastCenter(applicationContext, message, Toast.LENGTH_SHORT)
        }
    }
}

fun Activity.showToastMessage(resId: Int) {
    // Resolves the resource first, so an empty resource string is dropped by the String overload.
    showToastMessage(resources.getString(resId))
}

///Fragment相关
fun Fragment.openSystemFileManager(requestCode: Int, withFragment: Boolean = false) {
    val permissions = AppPermissions.newPermissions(activity)
    // From Android 13 (TIRAMISU) on, READ_MEDIA_IMAGES is requested instead of
    // READ_EXTERNAL_STORAGE.
    val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES else  Manifest.permission.READ_EXTERNAL_STORAGE
    // The subscriber receives whether the permission was granted.
    permissions.request(permission).subscribe {
        if (it) {
            val fileIntent = Intent(Intent.ACTION_GET_CONTENT)
            fileIntent.type = "*/*"
            fileIntent.addCategory(Intent.CATEGORY_OPENABLE)
            try {
                // withFragment decides whether the fragment or its host activity gets
                // onActivityResult for requestCode.
                if (withFragment)
                    startActivityForResult(fileIntent, requestCode)
                else activity?.startActivityForResult(fileIntent, requestCode)
            } catch (ex: ActivityNotFoundException) {
                activity?.showToastMessage("亲，木有文件管理器啊-_-!!")
            }
        } else {
            // A denied permission leads to the system settings dialog instead of the picker.
            activity.showSystemSettingDialog(12345)
        }
    }
}


/**
 * Subscriptions made through the returned proxy are disposed when the owner reaches ON_DESTROY.
 */
fun <T> Observable<T>.disposeUntilDestroy(lifecycleOwner: LifecycleOwner): ObservableSubscribeProxy<T>
    = this.`as`(AutoDispose.autoDisposable<T>(AndroidLifecycleScopeProvider.from(lifecycleOwner, Lifecycle.Event.ON_DESTROY)))

/**
 * Scoped to the host activity, so fragments of the same activity share one RouterViewModel;
 * returns null while the fragment has no activity.
 */
fun BaseDialogFragment.getRouterViewModel(): RouterViewModel? {
    return activity?.let {
        ViewModelProvider(it).get(RouterViewModel::class.java)
    }
}

fun LiveRoom.reportProductLinkEvent(textView: TextView) {
    // When reporting is disabled, the text view is left untouched.
    if (this.partnerConfig.enableProductLinkClickDataReport) {
        val spannableString = SpannableString(textView.text)
        // Each click on a link builds an event with room id, the current user's group, name and
        // number, and the clicked url, then uploads it through liveShowVM.
        HyperLinkHelper.setClickListener(spannableString) { _: View, url: String ->
            val information = LPProductLinkClickEventModel()
            information.roomId = roomInfo.roomId.toString()
            information.groupId = currentUser.group
            information.userName = currentUser.name
            information.userNumber = currentUser.number
            information.productLink = url
            liveShowVM.uploadProductLinkClickEvent(information)
        }
        // The listeners live on the copy, so it must be set back for clicks on the displayed text
        // to report.
        textView.text = spannableString
    }
}


/**
 * Calls closeOtherSpeak for each active user that isPresenterUser rejects; a null or empty list
 * does nothing.
 */
fun SpeakQueueVM.closeAllSpeakers() {
    if (!activeUserList.isNullOrEmpty()) {
        for (activeUser in activeUserList) {
            if (isPresenterUser(activeUser.user)) {
                continue
            }
            closeOtherSpeak(activeUser.user.userId)
        }
    }
}
