// Stand-in for AgentWeb (com.just.agentweb, io.github.justson:agentweb-core, not served by any registry): applies settings to a WebView.
package com.just.agentweb;

import android.webkit.WebSettings;
import android.webkit.WebView;

public interface IAgentWebSettings<T extends WebSettings> {

    IAgentWebSettings<T> toSetting(WebView webView);

    T getWebSettings();
}
