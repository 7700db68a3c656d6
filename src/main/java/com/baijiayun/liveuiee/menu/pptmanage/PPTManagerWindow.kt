/*
 * Lists the room's documents and starts file uploads, and what it offers depends on whether the
 * user is a teacher or assistant. The init block wires the three upload buttons through pick,
 * draws the current document list, then subscribes to list changes and redraws on the main thread.
 * onDestroy disposes that subscription. A picker result comes back from outside through onUpload,
 * which passes each path to the document view model.
 */
package com.baijiayun.liveuiee.menu.pptmanage

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.baijiayun.livecore.models.LPDocumentModel
import com.baijiayun.liveuibase.base.BaseComplexWindow
import com.baijiayun.liveuibase.base.BaseUIConstant
import com.baijiayun.liveuiee.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * Courseware and homework: a teacher sees the room's documents and uploads courseware (a document
 * or a picture), a student sees and uploads homework. An upload button picks a file through the
 * system; the room activity hands the picked file's path back through onUpload.
 */
class PPTManagerWindow(context: Context, fragmentManager: FragmentManager) : BaseComplexWindow(context, fragmentManager) {
    private val disposable: Disposable
    /**
     * Declared above the init block, so it already holds its value when pick and showDocuments
     * read it there.
     */
    private val isAdmin = mRouterViewModel.liveRoom.isTeacherOrAssistant

    init {
        val docListVM = mRouterViewModel.liveRoom.docListVM
        pick(R.id.ppt_manager_upload_document, BaseUIConstant.UploadType.Document, "*/*", isAdmin)
        pick(R.id.ppt_manager_upload_image, BaseUIConstant.UploadType.Image, "image/*", isAdmin)
        pick(R.id.ppt_manager_upload_homework, BaseUIConstant.UploadType.Homework, "*/*", !isAdmin)
        view.findViewById<View>(R.id.iv_complex_window_exit).setOnClickListener {
            mRouterViewModel.actionShowPPTManager.value = false
        }
        showDocuments(docListVM.documentList)
        disposable = docListVM.observableOfDocumentList
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { showDocuments(it) }
    }

    private fun pick(id: Int, type: BaseUIConstant.UploadType, mimeType: String, shown: Boolean) {
        view.findViewById<View>(id).apply {
            visibility = if (shown) View.VISIBLE else View.GONE
            setOnClickListener {
                // The window's context must be an Activity, or the cast throws. The request code
                // is the upload type's value, one per button.
                val intent = Intent(Intent.ACTION_GET_CONTENT).setType(mimeType).addCategory(Intent.CATEGORY_OPENABLE)
                (context as Activity).startActivityForResult(intent, type.value)
            }
        }
    }

    /** Uploads each picked file as its type says; a file the room refuses is told by a toast. */
    fun onUpload(map: HashMap<BaseUIConstant.UploadType, String>) {
        for ((type, path) in map) {
            // Only the Homework type uploads as homework. Every refused file gives its own toast,
            // so two refused files show two toasts.
            if (!mRouterViewModel.liveRoom.docListVM.uploadDocument(path, type == BaseUIConstant.UploadType.Homework)) {
                showToastMessage(getString(R.string.bjy_ee_ppt_manager_upload_failed))
            }
        }
    }

    private fun showDocuments(documents: List<LPDocumentModel>) {
        val list = view.findViewById<LinearLayout>(R.id.ppt_manager_list)
        list.removeAllViews()
        // A teacher or assistant sees every document; anyone else sees only homework. A student
        // with one courseware file and one homework file gets one row, labelled through the
        // homework format string.
        for (document in documents.filter { isAdmin || it.homework }) {
            list.addView(TextView(context).apply {
                text = if (document.homework) getString(R.string.bjy_ee_ppt_manager_homework, document.name) else document.name
            })
        }
        // The empty hint is judged from the rows actually added, after filtering.
        view.findViewById<View>(R.id.ppt_manager_empty).visibility = if (list.childCount == 0) View.VISIBLE else View.GONE
    }

    override fun onCreateContainerView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.bjy_ee_window_ppt_manager, complexContainer)
    }

    override fun isShowBackBtn() = false

    override fun isShowRefreshBtn() = false

    override fun getDefaultWindowTitle(): String =
        getString(if (mRouterViewModel.liveRoom.isTeacherOrAssistant) R.string.bjy_ee_ppt_manager_title else R.string.bjy_ee_ppt_manager_homework_title)

    override fun onDestroy() {
        super.onDestroy()
        disposable.dispose()
    }
}
