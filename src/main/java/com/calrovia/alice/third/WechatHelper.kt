package com.calrovia.alice.third

import android.app.Activity
import android.content.Context
import com.calrovia.alice.R
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信登录. WeChat answers through wxapi.WXEntryActivity, which passes the response to onResp.
 */
object WechatHelper {

    private const val APP_ID = "YOUR_WECHAT_APP_ID"

    private var wxApi: IWXAPI? = null

    /**
     * Callback of the login in progress, cleared once answered so a late response is dropped.
     */
    private var callback: ((Boolean, String) -> Unit)? = null

    fun api(context: Context): IWXAPI {
        return wxApi ?: WXAPIFactory.createWXAPI(context.applicationContext, APP_ID, true).also {
            it.registerApp(APP_ID)
            wxApi = it
        }
    }

    fun login(activity: Activity, callback: (success: Boolean, codeOrMsg: String) -> Unit) {
        val api = api(activity)
        if (!api.isWXAppInstalled) {
            callback(false, activity.getString(R.string.str_login_fail))
            return
        }
        this.callback = callback
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "login"
        api.sendReq(req)
    }

    /**
     * On success the auth code goes to the callback; otherwise WeChat's error text, blank when
     * the user cancelled.
     */
    fun onResp(resp: BaseResp) {
        val cb = callback ?: return
        callback = null
        if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp is SendAuth.Resp) {
            cb(true, resp.code)
        } else {
            cb(false, resp.errStr ?: "")
        }
    }
}
