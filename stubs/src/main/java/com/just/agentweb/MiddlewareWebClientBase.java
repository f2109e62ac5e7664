// Stand-in for AgentWeb (com.just.agentweb, io.github.justson:agentweb-core, not served by any registry): a web client that passes calls on to the next one.
package com.just.agentweb;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;

public class MiddlewareWebClientBase extends android.webkit.WebViewClient {
    private android.webkit.WebViewClient mDelegate;

    void setDelegate(android.webkit.WebViewClient delegate) {
        mDelegate = delegate;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return mDelegate != null && mDelegate.shouldOverrideUrlLoading(view, request);
    }
}
