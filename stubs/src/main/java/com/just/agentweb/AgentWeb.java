// Stand-in for AgentWeb (com.just.agentweb, io.github.justson:agentweb-core, not served by any registry): a WebView placed in a parent, with JS objects, key and lifecycle handling.
package com.just.agentweb;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * Built by {@link #with(Activity)}: the WebView (given or new) goes into a FrameLayout added to the
 * parent, with a thin progress bar on top. The middleware chrome client runs before the indicator
 * and then the given chrome client; the middleware web client runs before the given web client.
 * Unknown-URL, page-opening, permission, UI-controller, layout, security and error-page options
 * are accepted and not acted on.
 */
public final class AgentWeb {
    private final WebCreator mWebCreator;
    private final JsInterfaceHolder mJsInterfaceHolder;
    private final WebLifeCycle mWebLifeCycle;

    public enum SecurityType {
        DEFAULT_CHECK, STRICT_CHECK
    }

    private AgentWeb(WebCreator webCreator) {
        mWebCreator = webCreator;
        mJsInterfaceHolder = new JsInterfaceHolder(webCreator.getWebView());
        mWebLifeCycle = new WebLifeCycle(webCreator.getWebView());
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    public WebCreator getWebCreator() {
        return mWebCreator;
    }

    public JsInterfaceHolder getJsInterfaceHolder() {
        return mJsInterfaceHolder;
    }

    public WebLifeCycle getWebLifeCycle() {
        return mWebLifeCycle;
    }

    AgentWeb go(String url) {
        if (!TextUtils.isEmpty(url)) {
            mWebCreator.getWebView().loadUrl(url);
        }
        return this;
    }

    /** Back goes back in the page history if it can; other keys are not handled. */
    public boolean handleKeyEvent(int keyCode, KeyEvent keyEvent) {
        WebView webView = mWebCreator.getWebView();
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public static final class AgentBuilder {
        private final Activity mActivity;
        private ViewGroup mParent;
        private ViewGroup.LayoutParams mLayoutParams;
        private int mIndicatorColor = Color.parseColor("#1aad19");
        private int mIndicatorHeightDp = 3;
        private android.webkit.WebChromeClient mWebChromeClient;
        private android.webkit.WebViewClient mWebViewClient;
        private WebView mWebView;
        private MiddlewareWebChromeBase mMiddlewareWebChrome;
        private MiddlewareWebClientBase mMiddlewareWebClient;
        private IAgentWebSettings<?> mAgentWebSettings;

        AgentBuilder(Activity activity) {
            mActivity = activity;
        }

        public AgentBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams lp) {
            mParent = parent;
            mLayoutParams = lp;
            return this;
        }

        /** Colour -1 and heights below 1 dp keep the defaults. */
        public AgentBuilder useDefaultIndicator(int color, int heightDp) {
            if (color != -1) {
                mIndicatorColor = color;
            }
            if (heightDp > 0) {
                mIndicatorHeightDp = heightDp;
            }
            return this;
        }

        public AgentBuilder setWebChromeClient(android.webkit.WebChromeClient client) {
            mWebChromeClient = client;
            return this;
        }

        public AgentBuilder setWebViewClient(android.webkit.WebViewClient client) {
            mWebViewClient = client;
            return this;
        }

        public AgentBuilder setWebView(WebView webView) {
            mWebView = webView;
            return this;
        }

        public AgentBuilder setPermissionInterceptor(PermissionInterceptor interceptor) {
            return this;
        }

        public AgentBuilder setWebLayout(IWebLayout webLayout) {
            return this;
        }

        public AgentBuilder setAgentWebUIController(AgentWebUIControllerImplBase controller) {
            return this;
        }

        public AgentBuilder interceptUnkownUrl() {
            return this;
        }

        public AgentBuilder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            return this;
        }

        /**
         * A second call replaces the first middleware here, whereas AgentWeb chains every
         * middleware passed to this method or to useMiddlewareWebClient.
         */
        public AgentBuilder useMiddlewareWebChrome(MiddlewareWebChromeBase middleware) {
            mMiddlewareWebChrome = middleware;
            return this;
        }

        public AgentBuilder useMiddlewareWebClient(MiddlewareWebClientBase middleware) {
            mMiddlewareWebClient = middleware;
            return this;
        }

        public AgentBuilder setAgentWebWebSettings(IAgentWebSettings<?> settings) {
            mAgentWebSettings = settings;
            return this;
        }

        public AgentBuilder setMainFrameErrorView(int layoutRes, int reloadId) {
            return this;
        }

        public AgentBuilder setSecurityType(SecurityType type) {
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            WebView webView = mWebView != null ? mWebView : new WebView(mActivity);
            FrameLayout parentLayout = new FrameLayout(mActivity);
            parentLayout.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            View indicator = new View(mActivity);
            indicator.setBackgroundColor(mIndicatorColor);
            indicator.setPivotX(0f);
            indicator.setVisibility(View.GONE);
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mIndicatorHeightDp,
                    mActivity.getResources().getDisplayMetrics());
            parentLayout.addView(indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height,
                    Gravity.TOP));
            if (mParent != null) {
                mParent.addView(parentLayout, mLayoutParams);
            }
            MiddlewareWebChromeBase progress = new MiddlewareWebChromeBase() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    indicator.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                    indicator.setScaleX(newProgress / 100f);
                    super.onProgressChanged(view, newProgress);
                }
            };
            progress.setDelegate(mWebChromeClient);
            if (mMiddlewareWebChrome != null) {
                mMiddlewareWebChrome.setDelegate(progress);
            }
            webView.setWebChromeClient(mMiddlewareWebChrome != null ? mMiddlewareWebChrome : progress);
            // Without a given web view client this leaves the WebView's own client, or a
            // middleware whose delegate is null, so shouldOverrideUrlLoading gives false; AgentWeb
            // always ends the chain with its DefaultWebClient instead.
            if (mMiddlewareWebClient != null) {
                mMiddlewareWebClient.setDelegate(mWebViewClient);
                webView.setWebViewClient(mMiddlewareWebClient);
            } else if (mWebViewClient != null) {
                webView.setWebViewClient(mWebViewClient);
            }
            IAgentWebSettings<?> settings = mAgentWebSettings != null ? mAgentWebSettings : AbsAgentWebSettings.getInstance();
            return new PreAgentWeb(new AgentWeb(new WebCreator(parentLayout, webView)), settings);
        }
    }
}
