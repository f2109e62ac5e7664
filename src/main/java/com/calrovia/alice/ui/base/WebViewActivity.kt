/*
 * Opens a web page or a bundled asset page in a web view supplied by the base class, with a thin
 * progress indicator and an optional toolbar. start stores the path, an optional title and a
 * toolbar flag in the intent. The url property later reads the path back and turns plain paths
 * into asset URLs. Back key presses go to the web view first, and the activity handles them only
 * when the web view does not.
 */
package com.calrovia.alice.ui.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBinding
import com.gyf.immersionbar.ImmersionBar
import com.just.agentweb.MiddlewareWebClientBase
import com.calrovia.alice.R
import com.calrovia.alice.databinding.WebViewActivityBinding
import kotlin.LazyThreadSafetyMode

class WebViewActivity : BaseAgentWebActivity() {

    private val binding: WebViewActivityBinding by lazy(LazyThreadSafetyMode.NONE) {
        WebViewActivityBinding.inflate(layoutInflater)
    }

    override fun viewBinding(): ViewBinding = binding

    override fun getIndicatorHeight(): Int = 2

    override fun getMiddleWareWebClient(): MiddlewareWebClientBase {
        return object : MiddlewareWebClientBase() {
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // When a navigation targets exactly the URL this activity was opened with, the
                // activity finishes and returns false without passing the request to the base
                // client.
                if (request?.url.toString() == url) {
                    finish()
                    return false
                }
                return super.shouldOverrideUrlLoading(view, request)
            }
        }
    }

    override fun getIndicatorColor(): Int = ContextCompat.getColor(this, R.color.colorPrimaryShadow)

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Returns true only when the AgentWeb instance exists and consumes the key; otherwise the
        // default activity handling runs.
        return if (agentWeb != null && agentWeb!!.handleKeyEvent(keyCode, event)) {
            true
        } else super.onKeyDown(keyCode, event)
    }

    override fun getAgentWebParent(): ViewGroup = findViewById(R.id.ly_container)

    override fun styleBar() {
        super.styleBar()
        ImmersionBar.with(this, false)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.colorBackground)
            .navigationBarColor(R.color.colorBackground)
            .init()
    }

    override val url: String?
        get() {
            // The path extra is required; a launch without it throws here on the non-null
            // assertion.
            val path = intent.getStringExtra(KEY_HTML_FILE_PATH)!!
            if (!path.contains("https://", true) && !path.contains("http://", true)) {
                return "file:///android_asset/$path"
            }
            return path
        }

    override fun enableToolbar(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent.getStringExtra(KEY_HTML_TITLE)?.also {
            setToolbarTitle(it)
        }
        // A missing flag counts as true, so the toolbar is hidden only when false was passed
        // explicitly.
        if (!intent.getBooleanExtra(KEY_HTML_TOOLBAR, true)) {
            binding.toolbar.visibility = View.GONE
        }
    }

    companion object {
        private const val KEY_HTML_TITLE = "htm_title"
        private const val KEY_HTML_FILE_PATH = "htm_path"
        private const val KEY_HTML_TOOLBAR = "htm_toolbar"

        fun start(
            context: Context,
            path: String,
            title: String? = null,
            toolbar: Boolean = true
        ) {
            val intent = Intent(context, WebViewActivity::class.java)
            // A title is stored only when it is non-null, so onCreate skips setToolbarTitle for
            // untitled launches.
            title?.also { intent.putExtra(KEY_HTML_TITLE, it) }
            intent.putExtra(KEY_HTML_FILE_PATH, path)
            intent.putExtra(KEY_HTML_TOOLBAR, toolbar)
            context.startActivity(intent)
        }
    }

}
