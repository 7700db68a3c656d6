package com.baijiayun.liveuibase.widgets.webview;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * The web view of report pages: scripts on, the page's bridge object, and the cache.
 */
public class X5WebView extends WebView {
    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Turns scripts on and hands the page jsObj under the name. */
    public void enableJavaScript(Object jsObj, String name) {
        getSettings().setJavaScriptEnabled(true);
        // The page sees jsObj's annotated methods as a global under name, from the next page load
        // on.
        addJavascriptInterface(jsObj, name);
    }

    public void enableCache() {
        getSettings().setDomStorageEnabled(true);
        // LOAD_DEFAULT follows the pages' cache headers.
        getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
    }
}
