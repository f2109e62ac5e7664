/*
 * Runs a one-key login through the Shanyan SDK and falls back to LoginActivity when the SDK cannot
 * finish. login() starts a 5-second fallback timer, initializes the SDK and prefetches the number,
 * then startLogin() styles and opens the SDK auth page. The auth page's token callback passes the
 * token to the server login in the second startLogin(). The timer, the auth page's own buttons, a
 * failed open, a blank token and a rejected server login each end in loginFail(). The object
 * shares timeoutJob and agreementDialog across these calls, and the SDK singleton keeps the
 * listeners that loginFail() clears.
 */
package com.calrovia.alice.third

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig
import com.calrovia.alice.R
import com.calrovia.alice.app.AppHolder
import com.calrovia.alice.app.ForegroundCheck
import com.calrovia.alice.business.account.AccountManager
import com.calrovia.alice.business.account.LoginUtils
import com.calrovia.alice.business.account.api.LoginApiRepository
import com.calrovia.alice.business.account.ui.LoginActivity
import com.calrovia.alice.ui.base.BaseActivity
import com.calrovia.alice.ui.dialog.TipsDialog
import com.calrovia.alice.ui.photo.GlideHelper
import com.calrovia.alice.utils.FileLog
import com.calrovia.alice.utils.LogUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * 闪验-一键登录
 */
object OneKeyHelper {

    /**
     * Fallback timer of the most recent login() call; it is nulled when an SDK answer cancels it
     * or after it fires.
     */
    private var timeoutJob: Job? = null
    /**
     * Agreement dialog opened by the action listener, kept so loginFail() can dismiss it if the
     * flow aborts while it is shown.
     */
    private var agreementDialog: TipsDialog? = null

    /**
     * Initializes the SDK with the application context and, once init answers, prefetches the
     * phone info. The callback runs after the prefetch answers, whatever the two codes are; they
     * are only logged, so failures surface later in openLoginAuth or in the login() timer.
     */
    fun initSDK(context: Context, callback: () -> Unit) {
        OneKeyLoginManager.getInstance().init(context.applicationContext, "YOUR_SHANYAN_APP_ID") { code, result ->
            LogUtils.d("init： code==$code   result==$result")
            FileLog.writeLog("init： code==$code   result==$result")
            OneKeyLoginManager.getInstance().getPhoneInfo { code, result ->
                LogUtils.d("预取号： code==$code   result==$result")
                FileLog.writeLog("预取号： code==$code   result==$result")
                callback()
            }
        }
    }

    fun login(context: BaseActivity, top: Int, isCheck: Boolean) {
        // Cancel a timer left by an earlier call so that only the newest login() can fall back.
        timeoutJob?.cancel()
        timeoutJob = null
        // 确保5s弹出登录方式
        timeoutJob = AppHolder.appScope.launch(Dispatchers.IO) {
            // If nothing cancels this within 5000 ms, the regular login screen is opened on the
            // main thread instead.
            delay(5000)
            withContext(Dispatchers.Main) {
                loginFail(context)
            }
            timeoutJob = null
        }

        // Local copy of this call's timer, because later calls reassign the field and the timer
        // itself nulls it.
        val job = timeoutJob
        initSDK(context.applicationContext) {
            // A late answer, after the fallback already ran or a newer login() replaced it, is ignored.
            if (job?.isActive != true) return@initSDK
            // Stop the fallback before opening the auth page; otherwise it would fire loginFail()
            // over a working page.
            timeoutJob?.cancel()
            timeoutJob = null

            startLogin(context, top, isCheck)
        }
    }


    fun startLogin(activity: BaseActivity, top: Int, isCheck: Boolean) {
        // Listener on SDK action events: type 3 with code 0 opens the app's agreement dialog on
        // the foreground activity. If the user accepts, the SDK checkbox is ticked and the login
        // button click is replayed, so the flow continues without a second tap.
        OneKeyLoginManager.getInstance().setActionListener { i, code, s ->
            // i == 3 且 code == 0 时弹出协议确认框
            if (i == 3 && code == 0) {
                // Nothing is shown when no activity is in the foreground.
                if (ForegroundCheck.currentActivity != null) {
                    var dialog = LoginUtils.showAgreementDialog(ForegroundCheck.currentActivity!!, false) {
                        if (it) {
                            OneKeyLoginManager.getInstance().setCheckBoxValue(true)
                            OneKeyLoginManager.getInstance().performLoginClick()
                        }
                    }
                    agreementDialog = dialog
                    dialog?.show()
                }
            }
        }
        // Both the back arrow and the other link of the custom top bar leave one-key login through
        // loginFail().
        OneKeyLoginManager.getInstance().setAuthThemeConfig(shanyanCConfig(activity, true, top,
                isCheck, backCallback = {
            loginFail(activity)
        }, otherCallback = {
            loginFail(activity)
        }), null)

        // The first callback reports opening the auth page. Code 1000 means the page is shown, so
        // the caller's loading is hidden. Any other code opens LoginActivity and finishes the
        // calling activity.
        OneKeyLoginManager.getInstance().openLoginAuth(false, { code, result ->
            LogUtils.e("code:$code, result:$result")
            FileLog.writeLog("one key login, code:$code, result:$result")
            if (code != 1000) {
                loginFail(activity)
                activity.finish()
            } else {
                activity.hideLoading()
            }

        }, { code, result ->
            var token: String? = null
            // The second callback delivers the login result. Only code 1000 has its JSON body
            // parsed for the token field. A body that fails to parse is written to the crash log
            // and leaves token null.
            try {
                LogUtils.e("code:$code")
                FileLog.writeLog("code:$code")
                if (code == 1000) {
                    var jo = JSONObject(result)
                    token = jo.optString("token")
                    LogUtils.e("token length:${token.length}")
                }

            } catch (e: Exception) {
                e.printStackTrace()
                FileLog.writeCrash("获取token异常了--->" + e.message)
            }
            // A null token, or an empty one because optString returns empty for a missing field,
            // falls back. Otherwise the SDK loading overlay stays up while the server exchange
            // runs.
            if (token.isNullOrBlank()) {
                OneKeyLoginManager.getInstance().setLoadingVisibility(false)
                loginFail(activity)
            } else {
                OneKeyLoginManager.getInstance().setLoadingVisibility(true)
                startLogin(activity, token)
            }
        })
    }

    /**
     * Tears the one-key flow down: it dismisses the agreement dialog, hides loading and drops the
     * SDK listeners. It then opens the regular LoginActivity and finally closes the SDK auth page.
     */
    fun loginFail(activity: BaseActivity) {
        agreementDialog?.dismiss()
        agreementDialog = null
        activity.hideLoading()
        OneKeyLoginManager.getInstance().setActionListener(null)
        OneKeyLoginManager.getInstance().removeAllListener()
        LoginActivity.start(activity)
        OneKeyLoginManager.getInstance().finishAuthActivity()
    }


    /**
     * Picks a carrier code from the token's second character. For the token "x2abc", substring(1,
     * 2) is "2", giving CUCC. Tokens of length 2 or less, or any other character, give an empty
     * string.
     */
    fun parseTelecom(token: String): String {
        var yys = ""
        if (token.length > 2) {
            val yy: String = token.substring(1, 2)
            when (yy) {
                "1" -> yys = "CMCC"
                "2" -> yys = "CUCC"
                "3" -> yys = "CTCC"
            }
        }
        return yys
    }

    /**
     * 闪验 一键登录
     */
    fun startLogin(activity: BaseActivity, token: String) {
        // ThirdSDK.init() is launched on the main thread ahead of the server call and is not
        // awaited.
        runUIThread {
            ThirdSDK.init()
        }
        runBackground {
            // Exchanges the SDK token for an app login on IO; on success, AccountManager handles
            // the result on this background thread.
            val loginDataResult = LoginApiRepository.loginByMobileFlash(token)
            if (loginDataResult.isSuccess()) {
                AccountManager.handleLoginResult(activity, loginDataResult)
            }
            // Back on the main thread, the SDK loading overlay is hidden. Success closes the auth
            // page; failure falls back through loginFail().
            runUIThread {
                OneKeyLoginManager.getInstance().setLoadingVisibility(false)
                if (loginDataResult.isSuccess()) {
                    OneKeyLoginManager.getInstance().removeAllListener()
                    OneKeyLoginManager.getInstance().finishAuthActivity()
                } else {
                    loginFail(activity)
                }
            }
        }
    }


    /**
     * Builds the auth page theme: a custom top bar pushed down by top with back and other buttons,
     * a full-screen GIF loading overlay, and fixed sizes, colors and positions for the number,
     * slogan, button and privacy line. isOneKeyLogin only switches the button text between login
     * and bind, and isCheck sets the checkbox's initial state.
     */
    fun shanyanCConfig(context: Context, isOneKeyLogin: Boolean = true, top: Int, isCheck: Boolean = false,
                       backCallback: () -> Unit, otherCallback: () -> Unit): ShanYanUIConfig {
        val layoutInflater = LayoutInflater.from(context)
        val customViewTop = layoutInflater.inflate(R.layout.login_onkey_top, null) as FrameLayout
        val topLayoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT)
        (customViewTop.findViewById<LinearLayout>(R.id.ly_top_bar).layoutParams as LinearLayout.LayoutParams).topMargin = top
        topLayoutParams.setMargins(0, 0, 0, 0)
        customViewTop.layoutParams = topLayoutParams
        customViewTop.findViewById<View>(R.id.iv_back).setOnClickListener {
            backCallback()
        }
        customViewTop.findViewById<View>(R.id.tv_other).setOnClickListener {
            otherCallback()
        }

        val viewGroupDialog = layoutInflater.inflate(R.layout.dialog_window_loading, null) as FrameLayout
        viewGroupDialog.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT)
        val loading = viewGroupDialog.findViewById<ImageView>(R.id.loading)
        GlideHelper.loadGif(context, R.mipmap.loading, loading)

        val uiConfigBuilder: ShanYanUIConfig.Builder = ShanYanUIConfig.Builder()


        if (isOneKeyLogin) uiConfigBuilder.setLogBtnText(context.getString(R.string.str_onekey_login))
        else uiConfigBuilder.setLogBtnText(context.getString(R.string.str_login_onekey_bind))

        // The Y offsets stack the number field (500), slogan (535), button (575) and privacy line
        // (645) from top to bottom.
        uiConfigBuilder
                .setAuthBGImgPath(ContextCompat.getDrawable(context, R.drawable.bg_splash)) //背景图片
                .addCustomView(customViewTop, false, false, null)
                .setLoadingView(viewGroupDialog)
                .setFitsSystemWindows(false)
                .setAuthNavHidden(true) //顶部导航栏隐藏
                .setLogoHidden(true)
                .setLogBtnBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary))
                .setNumberBold(true) //设置手机号是否加粗
                .setLogBtnHeight(50) // 登录按钮高度
                .setLogBtnWidth(325)
                .setLogBtnTextBold(true)
                .setLogBtnTextSize(20) // 设置字号
                .setLogBtnTextColor(Color.WHITE) // 设置字体颜色
                .setNumberColor(ContextCompat.getColor(context, R.color.colorTextBlack)) // 设置号码栏字体颜色
                .setNumberSize(22) // 设置手机号码字号
                .setNumFieldOffsetY(500) // 设置号码栏y偏移
                .setSloganOffsetY(535) // 设置slogan y偏移
                .setLogBtnOffsetY(575) // 设置登录按钮y偏移
                .setPrivacyOffsetY(645) // 设置协议栏y偏移
                .setCheckBoxWH(18, 18) // 自定义checkbox宽高
                .setCheckedImgPath(ContextCompat.getDrawable(context, R.drawable.box_check)) // 设置checkbox选中时的图片
                .setUncheckedImgPath(ContextCompat.getDrawable(context, R.drawable.box_uncheck)) //设置checkbox未选中时的图片
                .setcheckBoxOffsetXY(0, 8)
                .setCheckBoxMargin(0, 0, 0, 0)
                .setPrivacyTextSize(13)
                .setPrivacyState(isCheck) // 设置勾选框默认状态
                .setAppPrivacyColor(ContextCompat.getColor(context, R.color.colorTextGray),
                        ContextCompat.getColor(context, R.color.colorPrimary))
                .setPrivacyGravityHorizontalCenter(true)
                .setPrivacyOffsetGravityLeft(false)
                .setCheckBoxTipDisable(true)
                .setAppPrivacyOne(context.getString(R.string.str_user_agreement), "https://help.example/helpcenter_test/#/pages/agreement/index?hidebar=true") // 设置第一条隐私协议和url
                .setAppPrivacyTwo(context.getString(R.string.str_user_privacy_policy), "https://help.example/helpcenter_test/#/pages/privacy/index?hidebar=true") // 设置第二条隐私协议和url

                .setPrivacyText("同意", "和示例公司", "、", "", "，并使用本机号码登录")
        return uiConfigBuilder.build()
    }


    /**
     * Launches function on AppHolder.appScope with the IO dispatcher; the caller gets no Job back
     * and does not wait.
     */
    fun runBackground(function: suspend CoroutineScope.() -> Unit) {
        AppHolder.appScope.launch(Dispatchers.IO) {
            function()
        }
    }

    /**
     * Same as runBackground but on the main dispatcher, used for SDK and view calls.
     */
    fun runUIThread(function: suspend CoroutineScope.() -> Unit) {
        AppHolder.appScope.launch(Dispatchers.Main) {
            function()
        }
    }
}
