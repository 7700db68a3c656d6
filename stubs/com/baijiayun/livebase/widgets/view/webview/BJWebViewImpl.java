// Stand-in for the live UI base library's web view: a WebView with scripts on, whose client keeps
// the pages it opens inside it.
package com.baijiayun.livebase.widgets.view.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BJWebViewImpl extends WebView {
    @SuppressLint("SetJavaScriptEnabled")
    public BJWebViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
    }

    public static class BJWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
