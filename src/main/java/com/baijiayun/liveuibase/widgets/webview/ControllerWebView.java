/*
 * Inflates a layout holding a WebView and a close view, and turns on JavaScript with a default
 * WebViewClient. Close taps go to the listener when one is set. resetUrl loads a new address, and
 * getWebView exposes the inner view.
 */
package com.baijiayun.liveuibase.widgets.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.baijiayun.liveuibase.R;

/**
 * A web page with a close control over it; the close is handed to the OnOptListener.
 */
public class ControllerWebView extends FrameLayout {
    public interface OnOptListener {
        void onClose();
    }

    private final WebView webView;
    private OnOptListener listener;

    public ControllerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.uibase_layout_controller_webview, this);
        webView = findViewById(R.id.controller_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // A default WebViewClient keeps link navigation inside this view instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        findViewById(R.id.controller_webview_close).setOnClickListener(v -> {
            // Taps made before a listener is set are ignored.
            if (listener != null) {
                listener.onClose();
            }
        });
    }

    public void setOnOptListener(OnOptListener listener) {
        this.listener = listener;
    }

    /** Opens the page afresh. */
    public void resetUrl(String url) {
        // The earlier back and forward steps are dropped before the new page loads.
        webView.clearHistory();
        webView.loadUrl(url);
    }

    public View getWebView() {
        return webView;
    }
}
