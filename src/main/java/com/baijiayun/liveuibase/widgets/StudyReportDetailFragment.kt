/*
 * Shows a study report page in a web view, with an optional back button and title bar. newInstance
 * puts the report URL and number into the arguments, and init reads them, binds the layout, sets
 * up the toolbar and web view, and loads the URL with extra query fields. updateReportUrl loads a
 * different report in the same view. A JavaScript bridge asks the listener to show a blackboard
 * image when the page requests it.
 */
package com.baijiayun.liveuibase.widgets

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.webkit.WebSettings
import com.baijiayun.livecore.utils.LPJsonUtils
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BasePadFragment
import com.baijiayun.liveuibase.databinding.FragmentLayoutWhiteStudyReportDetailBinding
import com.tencent.smtt.sdk.WebViewClient

class StudyReportDetailFragment : BasePadFragment() {

    private var binding: FragmentLayoutWhiteStudyReportDetailBinding? = null
    private var reportUrl: String? = null
    private var reportNumber: String? = null
    private var isShowToolBar: Boolean = false
    private var isPad: Boolean = false
    private var showBlackboardImageListener: ShowBlackboardImageListener? = null
    private val WINDOW_NAME = "bjlapp"

    /**
     * Only init reads this, so it has to be set before the view is created to have any effect.
     */
    fun setIsShowToolbar(isShowToolbar: Boolean) {
        this.isShowToolBar = isShowToolbar
    }

    fun setShowImageListener(listener: ShowBlackboardImageListener) {
        this.showBlackboardImageListener = listener
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_layout_white_study_report_detail
    }

    override fun init(view: View) {
        // A report set by updateReportUrl before the view was made wins over the arguments.
        reportUrl = reportUrl ?: arguments?.getString(REPORT_URL)
        reportNumber = reportNumber ?: arguments?.getString(REPORT_NO)
        binding = FragmentLayoutWhiteStudyReportDetailBinding.bind(view)
        binding?.run {
            if (isShowToolBar) {
                toolbarBackIv.visibility = View.VISIBLE
                toolbarBackIv.setOnClickListener { activity?.finish() }
                toolbarTitleTv.visibility = View.VISIBLE
                // On a pad the title stays at the start and is centred only vertically; on a phone
                // it is centred both ways.
                toolbarTitleTv.gravity = if (isPad) Gravity.CENTER_VERTICAL else Gravity.CENTER
            } else {
                toolbarBackIv.visibility = View.GONE
                toolbarTitleTv.visibility = View.GONE
            }
        }
        binding?.detailWebView?.run {
            // The page passes a JSON string to the bridge, and a null string is ignored. For
            // example, {"preview_blackboard_img":1} asks the listener for the current report's
            // image; a missing key or any other number does nothing.
            enableJavaScript(JSObj { resultString ->
                resultString?.let {
                    val jsonElement = LPJsonUtils.toJsonObject(resultString).get("preview_blackboard_img")
                    if (jsonElement != null && jsonElement.asInt == 1) {
                        showBlackboardImageListener?.requestImageAndShow(reportNumber)
                    }
                }
            }, WINDOW_NAME)
            enableCache()
            getSettings().mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            setWebViewClient(object : WebViewClient() {})
            loadUrl(getAppendAppFieldUrl())
        }
    }

    // Marks the report page as opened inside the app's web view
    private fun getAppendAppFieldUrl(): String? {
        // The fields are appended with "&", so the URL is expected to carry a query already:
        // "r?id=5" becomes "r?id=5&is_webview=1&argType=1". A null URL gives null.
        return reportUrl?.run {
            "$reportUrl&is_webview=1&argType=1"
        }
    }

    fun updateReportUrl(url: String, reportNumber: String) {
        this.reportUrl = url
        this.reportNumber = reportNumber
        // If no view is bound yet, only the fields are stored, and init loads them later.
        binding?.detailWebView?.run {
            // Clearing the history keeps goBack from returning to the earlier report.
            clearHistory()
            loadUrl(getAppendAppFieldUrl())
        }
    }

    fun setIsPad(isPad: Boolean) {
        this.isPad = isPad
    }

    /**
     * Returns false when no view is bound.
     */
    fun canGoBack(): Boolean {
        return binding?.detailWebView?.canGoBack() ?: false
    }

    fun goBack() {
        binding?.detailWebView?.goBack()
    }

    override fun onDestroy() {
        binding?.detailWebView?.destroy()
        super.onDestroy()
    }

    interface ShowBlackboardImageListener {
        fun requestImageAndShow(reportNumber: String?)
    }

    companion object {

        private const val REPORT_URL = "report_url"
        private const val REPORT_NO = "report_no"

        /**
         * Keeping both values in the arguments lets them survive the fragment being recreated.
         */
        fun newInstance(reportUrl: String?, reportNumber: String?): StudyReportDetailFragment {
            val args = Bundle().apply {
                putString(REPORT_URL, reportUrl)
                putString(REPORT_NO, reportNumber)
            }
            val fragment = StudyReportDetailFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
