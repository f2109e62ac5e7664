// Stand-in for AgentWeb (com.just.agentweb, io.github.justson:agentweb-core, not served by any registry): holds the WebView and the layout around it.
package com.just.agentweb;

import android.webkit.WebView;
import android.widget.FrameLayout;

public class WebCreator {
    private final FrameLayout mWebParentLayout;
    private final WebView mWebView;

    WebCreator(FrameLayout webParentLayout, WebView webView) {
        mWebParentLayout = webParentLayout;
        mWebView = webView;
    }

    public FrameLayout getWebParentLayout() {
        return mWebParentLayout;
    }

    public WebView getWebView() {
        return mWebView;
    }
}
