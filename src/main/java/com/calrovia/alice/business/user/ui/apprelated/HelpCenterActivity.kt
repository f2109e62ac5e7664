/*
 * Shows a help-center web page inside the activity's web container, with native call and feedback
 * buttons below it. The base web activity loads the start page. Each progress update from the
 * Chrome client passes the page's current address to changeUrl. That method shows the bottom bar
 * and shadow, with a white navigation bar, only while the address ends with the help-center index
 * path. Opening a link to the exact start address closes the activity, the back key goes to the
 * web view's own handling first, and both buttons do nothing further in guest mode.
 */
package com.calrovia.alice.business.user.ui.apprelated

import android.content.Intent
import android.graphics.Color
import android.net.Uri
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
import com.just.agentweb.WebChromeClient
import com.calrovia.alice.R
import com.calrovia.alice.databinding.MineHelpcenterActivityBinding
import com.calrovia.alice.ui.PickerHelper
import com.calrovia.alice.ui.base.BaseAgentWebActivity
import com.calrovia.alice.ui.dialog.CallPhoneDialog
import com.calrovia.alice.ui.widget.addClickScale

import kotlin.LazyThreadSafetyMode

class HelpCenterActivity : BaseAgentWebActivity() {

    override fun viewBinding(): ViewBinding = binding
    val binding by lazy(LazyThreadSafetyMode.NONE) {
        MineHelpcenterActivityBinding.inflate(layoutInflater)
    }

    /**模拟h5web的跳转链接*/
    var currentUrl: String? = null
    /**
     * This runs on every progress tick, so the equality check turns repeated ticks for the same
     * page into no-ops; for example, progress 10, 60 and 100 on one page restyle the bars only
     * once. A null or blank address is still stored, so coming back later to the earlier page
     * counts as a change.
     */
    fun changeUrl(url: String?) {
        if (currentUrl == url) return
        currentUrl = url
        if (url.isNullOrBlank()) return
        // currentUrl was just set to url, which passed the blank check, so the non-null assertion
        // holds here.
        if (currentUrl!!.endsWith("helpCenter/index")) {
            binding.lyBottom.visibility = View.VISIBLE
            binding.vShadow.visibility = View.VISIBLE
            ImmersionBar.with(this, false)
                .navigationBarColorInt(Color.WHITE)
                .init()
        } else {
            binding.lyBottom.visibility = View.GONE
            binding.vShadow.visibility = View.GONE
            ImmersionBar.with(this, false)
                .navigationBarColor(R.color.colorBackground)
                .init()
        }
    }

    override fun enableToolbar(): Boolean = false

    override fun styleBar() {
        super.styleBar()
        ImmersionBar.with(this, false)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.colorBackground)
            .navigationBarColorInt(Color.WHITE)
            .init()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.btnCall.apply {
            addClickScale()
            setOnClickListener {
                // checkGuestMode returns true in guest mode, and the click then stops before any
                // dialog opens.
                if (checkGuestMode()) return@setOnClickListener

                showCallDialog()
            }
        }
        binding.btnCommit.apply {
            addClickScale()
            setOnClickListener {
                if (checkGuestMode()) return@setOnClickListener
                startActivity(Intent(this@HelpCenterActivity, FeedbackActivity::class.java))
            }
        }
    }


    /**
     * Hides the title, cancel and OK views so only the dialog's own content and call action
     * remain. The call only goes ahead once the permission callback reports granted.
     */
    fun showCallDialog() {
        CallPhoneDialog(this).apply {
            PickerHelper.stylePicker(this)
            setBackgroundDrawable(
                ContextCompat.getDrawable(
                    this@HelpCenterActivity,
                    R.drawable.picker_white_bg
                )
            )
            titleView.visibility = View.GONE
            cancelView.visibility = View.GONE
            okView.visibility = View.GONE
            callClick = {
                checkCallPermission { granted ->
                    if (granted) callPhone()
                }
            }
        }.show()
    }

    fun callPhone() {
        // ACTION_DIAL opens the dialer with the number from the string resource filled in, and the
        // user still has to place the call.
        startActivity(
            Intent(
                Intent.ACTION_DIAL, Uri.parse("tel:${resources.getString(R.string.phone_number)}")
            )
        )
    }

    override fun getAgentWebParent(): ViewGroup = findViewById(R.id.ly_container)
    override fun getIndicatorColor(): Int =
        ContextCompat.getColor(this, R.color.colorPrimaryShadow)

    override fun getIndicatorHeight(): Int = 2
    override val url: String get() =
        "https://cdn-beta.helpdesk.example/helpcenter_test/#/pages/helpCenter/index"

    override fun getWebChromeClient(): WebChromeClient = object : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            // Reads the web view's address on the UI thread and hands it to changeUrl.
            runOnUiThread {
                changeUrl(view?.url)
            }
        }
    }

    override fun getMiddleWareWebClient(): MiddlewareWebClientBase =
        object : MiddlewareWebClientBase() {

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // Compares the request's full string form with the start address, so a link back
                // to the start page closes the activity instead of loading it again.
                if ("${request?.url}" == url) {
                    finish()
                    return false
                }
                return super.shouldOverrideUrlLoading(view, request)
            }

        }

    /**
     * The web view's key handling runs first, for example stepping back through web history. The
     * activity's default back behavior runs only when the web view does not consume the key.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        //native处理back键
        if (agentWeb != null && agentWeb!!.handleKeyEvent(keyCode, event)) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    fun checkGuestMode(): Boolean {
        return isGuestModel(getString(R.string.guest_tips_more_setting))
    }

}
