package com.baijiayun.liveuibase.widgets

import android.webkit.JavascriptInterface

/**
 * The bridge object that a report page calls: it posts a JSON string to the callback.
 */
class JSObj(private val callback: (String?) -> Unit) {

    /**
     * The page calls this off the main thread; json is passed on unparsed and may be null.
     */
    @JavascriptInterface
    fun postMessage(json: String?) {
        callback(json)
    }
}
