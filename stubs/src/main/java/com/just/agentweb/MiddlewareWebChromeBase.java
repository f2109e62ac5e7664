// Stand-in for AgentWeb (com.just.agentweb, io.github.justson:agentweb-core, not served by any registry): a chrome client that passes calls on to the next one.
package com.just.agentweb;

import android.webkit.WebView;

public class MiddlewareWebChromeBase extends android.webkit.WebChromeClient {
    private android.webkit.WebChromeClient mDelegate;

    void setDelegate(android.webkit.WebChromeClient delegate) {
        mDelegate = delegate;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (mDelegate != null) {
            mDelegate.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (mDelegate != null) {
            mDelegate.onReceivedTitle(view, title);
        }
    }
}
