/*
 * Hosts an AgentWeb page inside an activity. Every setContentView call builds an AgentWeb from
 * overridable hook methods, registers AndroidInterface as "android" and loads url.
 * BaseActivity.onCreate calls setContentView when the binding is non-null, so the web view is
 * built during super.onCreate, before the toolbar visibility step. Subclasses must supply the
 * parent view group and may override the clients, settings, indicator and title handling. Web
 * lifecycle calls are forwarded from onPause, onResume and onDestroy, and the back key is offered
 * to the web view first.
 */
package com.calrovia.alice.ui.base

import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

import com.just.agentweb.AbsAgentWebSettings
import com.just.agentweb.AgentWeb
import com.just.agentweb.AgentWebUIControllerImplBase
import com.just.agentweb.DefaultWebClient
import com.just.agentweb.IAgentWebSettings
import com.just.agentweb.IWebLayout
import com.just.agentweb.MiddlewareWebChromeBase
import com.just.agentweb.MiddlewareWebClientBase
import com.just.agentweb.PermissionInterceptor
import com.just.agentweb.R.layout
import com.just.agentweb.WebChromeClient
import com.just.agentweb.WebViewClient
import com.calrovia.alice.R

abstract class BaseAgentWebActivity : BasePermissionActivity() {
    /**
     * Null until the first setContentView, and replaced on each later one.
     */
    var agentWeb: AgentWeb? = null
        private set
    private var mErrorLayoutEntity: ErrorLayoutEntity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after BaseActivity.initToolbar has wired the toolbar; the toolbar stays hidden
        // unless enableToolbar returns true.
        if(enableToolbar()){
            findViewById<View>(R.id.tl_custom)?.visibility = View.VISIBLE
        }else{
            findViewById<View>(R.id.tl_custom)?.visibility = View.GONE
        }
    }


    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        // Each content change builds a new AgentWeb, so getAgentWebParent must return a view
        // inside the layout just set.
        buildAgentWeb()
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        buildAgentWeb()
    }

    fun buildAgentWeb() {
        val errorLayoutEntity: ErrorLayoutEntity = getErrorLayoutEntity()
        // ViewGroup.LayoutParams(-1, -1) means MATCH_PARENT for both width and height.
        val builder = AgentWeb.with(this)
                .setAgentWebParent(getAgentWebParent(), ViewGroup.LayoutParams(-1, -1))
                .useDefaultIndicator(getIndicatorColor(), getIndicatorHeight())
                .setWebChromeClient(getWebChromeClient())
        // the web view client and web layout hooks are called and their results go to the builder
        val webViewBuilder = builder
                .setWebViewClient(getWebViewClient())
                .setWebView(getWebView())
                .setPermissionInterceptor(getPermissionInterceptor())
        val preAgentWeb = webViewBuilder
                .setWebLayout(getWebLayout())
                .setAgentWebUIController(getAgentWebUIController())
                .interceptUnkownUrl()
                .setOpenOtherPageWays(getOpenOtherAppWay())
                .useMiddlewareWebChrome(getMiddleWareWebChrome())
                .useMiddlewareWebClient(getMiddleWareWebClient())
                .setAgentWebWebSettings(getAgentWebSettings())
                .setMainFrameErrorView(errorLayoutEntity.layoutRes, errorLayoutEntity.reloadId)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .createAgentWeb()
        // get hands back the instance before ready().go, so the script object is registered before
        // the first page loads.
        agentWeb = preAgentWeb.get()
        agentWeb?.webCreator?.webParentLayout?.setBackgroundColor(Color.TRANSPARENT)
        agentWeb?.webCreator?.webView?.setBackgroundColor(Color.TRANSPARENT)
        // Pages reach AndroidInterface.callAndroid through the global object named android.
        agentWeb?.jsInterfaceHolder?.addJavaObject("android", AndroidInterface(agentWeb!!, this))
        // url defaults to null; subclasses override it to choose the first page.
        preAgentWeb.ready().go(url)
    }

    /**
     * Creates the entity once and reuses it. Neither field has a public setter, so reloadId stays
     * 0 and layoutRes stays the AgentWeb error page.
     */
    fun getErrorLayoutEntity(): ErrorLayoutEntity {
        if (mErrorLayoutEntity == null) {
            mErrorLayoutEntity = ErrorLayoutEntity()
        }
        return mErrorLayoutEntity!!
    }

    open fun enableToolbar(): Boolean {
        return false
    }


    abstract fun getAgentWebParent(): ViewGroup?

    open fun getIndicatorColor(): Int {
        return -1
    }

    open fun getIndicatorHeight(): Int {
        return -1
    }

    open fun getWebViewClient(): WebViewClient? {
        return null
    }

    open fun getWebChromeClient(): WebChromeClient? {
        return null
    }

    open fun getWebView(): WebView? {
        return null
    }

    open fun getPermissionInterceptor(): PermissionInterceptor? {
        return null
    }

    open fun getWebLayout(): IWebLayout? {
        return null
    }

    open fun getAgentWebUIController(): AgentWebUIControllerImplBase? {
        return null
    }

    open fun getOpenOtherAppWay(): DefaultWebClient.OpenOtherPageWays? {
        return null
    }

    open fun getAgentWebSettings(): IAgentWebSettings<*>? {
        // The default settings come from AgentWeb's shared settings instance.
        return AbsAgentWebSettings.getInstance()
    }

    open val url: String?
        get() = null

    open fun getMiddleWareWebChrome(): MiddlewareWebChromeBase? {
        // Forwards each received page title to setTitle, which does nothing unless a subclass
        // overrides it.
        return object : MiddlewareWebChromeBase() {
            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
                setTitle(view, title)
            }
        }
    }

    open fun setTitle(view: WebView, title: String) {}

    open fun getMiddleWareWebClient(): MiddlewareWebClientBase {
        return object : MiddlewareWebClientBase() {}
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // When AgentWeb consumes the key, such as back with web history, the activity never sees
        // it; otherwise the normal key handling runs.
        return if (agentWeb == null || !agentWeb!!.handleKeyEvent(keyCode, event)) {
            super.onKeyDown(keyCode, event)
        } else true
    }

    override fun onPause() {
        if (null != agentWeb) {
            // The web view pauses before the activity's own pause and resumes before its own
            // resume.
            agentWeb!!.webLifeCycle.onPause()
        }
        super.onPause()
    }

    override fun onResume() {
        if (null != agentWeb) {
            agentWeb!!.webLifeCycle.onResume()
        }
        super.onResume()
    }

    override fun onDestroy() {
        if (null != agentWeb) {
            // The web view is destroyed before super.onDestroy, so it goes before BaseActivity
            // dismisses its loading dialog.
            agentWeb!!.webLifeCycle.onDestroy()
        }
        super.onDestroy()
    }

    class ErrorLayoutEntity {
        var reloadId: Int = 0
            private set
        var layoutRes: Int = layout.agentweb_error_page
            private set
    }
}
