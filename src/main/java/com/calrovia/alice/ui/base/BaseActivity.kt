/*
 * Supplies behaviour shared by the app's activities. onCreate sets the content view from the
 * subclass's viewBinding, styles the status bar and then wires up an optional toolbar. The
 * activity keeps one lazily created loading dialog, shared by showLoading, hideLoading and
 * goLogin. Messages go either to a toast or to a settings prompt, and guest users are stopped
 * behind a login dialog. Resources and the base context both pass through DisplayUtil, and
 * background work runs on the application-wide scope.
 */
package com.calrovia.alice.ui.base

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.viewbinding.ViewBinding

import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.ktx.statusBarHeight
import com.calrovia.alice.R
import com.calrovia.alice.app.AppHolder
import com.calrovia.alice.business.account.store.AccountStoreRepository
import com.calrovia.alice.net.model.NetResultData
import com.calrovia.alice.third.OneKeyHelper
import com.calrovia.alice.ui.dialog.TipsDialog
import com.calrovia.alice.ui.dialog.TipsDialogManager
import com.calrovia.alice.ui.utils.ToastUtils
import com.calrovia.alice.ui.widget.dialog.LoadingDialog
import com.calrovia.alice.utils.DisplayUtil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * @ClassName:      BaseActivity
 * @Description:     Activity基类
 */
abstract class BaseActivity : AppCompatActivity() {
    private var mToolbar: Toolbar? = null
    private var tvTitle: TextView? = null
    /**
     * The status bar height is read in onCreate and stays 0 until then; goLogin passes it to
     * OneKeyHelper.login.
     */
    var barHeight = 0
        private set
    /**
     * Holds the single loading dialog; null means none exists yet or it was hidden, and
     * showLoading then builds a new one.
     */
    private var loadingDialog: Dialog? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With a null binding, setContentView is skipped and the subclass must set its own layout.
        var viewBinding = viewBinding()
        if (viewBinding != null) {
            setContentView(viewBinding.root)
        }

        // This first ImmersionBar pass reads barHeight; styleBar then applies the colours, so
        // overriding styleBar changes only that second pass.
        ImmersionBar.with(this, false).apply {
            barHeight = this@BaseActivity.statusBarHeight
            init()
        }
        styleBar()
        // Runs after setContentView, so the toolbar views can be found only when a layout has
        // already been set.
        initToolbar()

    }


    open fun styleBar() {
        ImmersionBar.with(this, false)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.colorBackground)
            .navigationBarColor(R.color.colorBackground)
            .init()
    }


    abstract fun viewBinding(): ViewBinding?

    override fun onDestroy() {
        // Dismissing here stops the dialog's window from outliving the activity.
        loadingDialog?.dismiss()
        loadingDialog = null
        super.onDestroy()
    }


    /**
     * 初始化toolbar相关
     */
    fun initToolbar() {
        mToolbar = findViewById(R.id.tl_custom)
        tvTitle = findViewById(R.id.tv_toolbar_title)
        // When tv_toolbar_title exists, the layout must also contain iv_back, because ivBack is
        // typed non-null.
        if (tvTitle != null) {
            val ivBack: View = findViewById(R.id.iv_back)
            ivBack.setOnClickListener { onBackClick() }
            // INVISIBLE keeps the button's space, so the title does not shift when the button is
            // hidden.
            ivBack.visibility = if (enableHomeButton()) View.VISIBLE else View.INVISIBLE
        }
    }



    open fun enableHomeButton(): Boolean {
        return true
    }

    /**
     * 设置标题
     *
     * @param resId
     */
    fun setToolbarTitle(resId: Int) {
        tvTitle?.setText(resId)
    }

    /**
     * 设置标题
     *
     * @param title
     */
    fun setToolbarTitle(title: String) {
        tvTitle?.setText(title)
    }

    /**
     * toolbar左侧返回键点击监听事件
     */
    open fun onBackClick() {
        finish()
    }


    fun showToast(resId: Int) {
        ToastUtils.showToast(this, resId)
    }

    fun showToast(msg: String) {
        // Any message containing the word for network is treated as a connectivity problem. It
        // opens a dialog whose button launches the system settings instead of showing a toast.
        if (msg.contains("网络")){
            TipsDialogManager.showDialog(this,
                getString(R.string.str_tips),
                getString(R.string.str_not_network_tips),
                null,
                getString(R.string.str_set_up),
                null,
                null, null, null) {
                startActivity(Intent(Settings.ACTION_SETTINGS))
            }
        }else {
            ToastUtils.showToast(this, msg)
        }
    }

    /**
     * Returns false for a logged-in user. A guest gets true, and a login dialog appears only when
     * content is non-blank; null or blank content returns true silently.
     */
    fun isGuestModel(content: String? = null): Boolean {
        if (AccountStoreRepository.hasLogin()) {
            return false
        }
        if (!content.isNullOrBlank()) {
            TipsDialog.Builder(this).apply {
                content(content)
                leftText(getString(R.string.str_doit_later))
                rightText(getString(R.string.str_login_now))
                rightClick {
                    goLogin()
                }
                create().show()
            }
        }
        return true
    }

    fun goLogin() {
        // This method never hides the loading dialog it shows.
        this.showLoading()
        OneKeyHelper.login(this, barHeight, false)
    }

    fun showNeError(res: NetResultData<*>) {
        var msg = res.msg
        // A null or empty server message becomes the generic network error text. Either text then
        // goes through showToast, so a message that mentions the network opens the settings
        // dialog.
        if (msg.isNullOrEmpty()) {
            msg = getString(R.string.tips_net_error)
        }
        showToast(msg)
    }


    fun showLoading() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this)
        }

        // A repeat call while the dialog is showing does nothing, so nested callers share one
        // dialog.
        if (loadingDialog != null && !loadingDialog!!.isShowing) {
            loadingDialog!!.show()
        }
    }

    open fun hideLoading() {
        if (loadingDialog != null) {
            if (loadingDialog != null) {
                loadingDialog!!.dismiss()
            }
            // Clearing the reference makes the next showLoading build a fresh dialog.
            loadingDialog = null
        }
    }

    fun runBackground(block: suspend CoroutineScope.() -> Unit) {
        // Runs on Dispatchers.IO in the application scope, so the block outlives this activity and
        // runs off the main thread.
        AppHolder.appScope.launch(Dispatchers.IO) {
            block()
        }
    }

    override fun getResources(): Resources {
        return DisplayUtil.getResources(this, super.getResources())
    }

    override fun attachBaseContext(newBase: Context?) {
        // The incoming context is wrapped here, and getResources wraps the resources, both through
        // DisplayUtil.
        super.attachBaseContext(DisplayUtil.attachBaseContext(newBase!!))
    }
}
