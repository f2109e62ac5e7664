/*
 * Drives the login screens and account settings: each public action launches a coroutine in
 * viewModelScope, calls LoginApiRepository and publishes the NetResultData through one of several
 * LiveData fields that the UI observes. Login and bind-mobile responses pass through
 * handleLoginResponse or handleBindMobile, which hand the access token to AccountManager on
 * success before posting. Verify-code sending is throttled by the hasSendVerify flag, which stays
 * set until a countdown from 60 to 0 finishes. Several actions share resultMsg, so an observer
 * must know which call it made to read a result.
 */
package com.calrovia.alice.business.account.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calrovia.alice.business.account.AccountManager
import com.calrovia.alice.business.account.api.LoginApiRepository
import com.calrovia.alice.business.account.api.model.BindMobileParam
import com.calrovia.alice.business.account.api.model.BindMobileResponse
import com.calrovia.alice.business.account.api.model.BindThirdPartyStatuesResponse
import com.calrovia.alice.business.account.api.model.BindWechatOrQQStatuesRes
import com.calrovia.alice.business.account.api.model.Login3rdParam
import com.calrovia.alice.business.account.api.model.LoginResponse
import com.calrovia.alice.business.account.api.model.VerifyCodeType
import com.calrovia.alice.business.user.api.model.ThirdBindReq
import com.calrovia.alice.business.user.api.model.ThirdUnBindReq
import com.calrovia.alice.net.model.NetResultData
import com.calrovia.alice.third.QQLoginResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

//登录页面ViewModel
class LoginViewModel : ViewModel() {

    //是否发送过验证码
    private var hasSendVerify = false

    //发送验证码结果
    val sendVerifyResult = MutableLiveData<String?>()
    /**
     * Receives 60, 59 and so on down to 0, one value per second, after each verify-code request; 0
     * marks the point where sending is allowed again.
     */
    val countDownValue = MutableLiveData<Int>()

    //登录结果回调
    val loginResult = MutableLiveData<NetResultData<*>>()

    //绑定用户结果回调
    val bindResult = MutableLiveData<NetResultData<*>>()

    //通用结果回调
    val resultMsg = MutableLiveData<NetResultData<*>>()

    //三方绑定状态
    val thirdPartyStatue = MutableLiveData<NetResultData<BindThirdPartyStatuesResponse>>()

    //激活绑定结果回调
    val activeBindRes = MutableLiveData<NetResultData<BindWechatOrQQStatuesRes>>()

    //发送验证码
    fun sendVerifyCode(mobile: String, type: VerifyCodeType) {
        // A second call while the flag is set, including during the countdown, is rejected without
        // any network request.
        if (hasSendVerify) {
            sendVerifyResult.postValue("验证码发送过于频繁")
            return
        }
        // Set before launching, so repeated taps on the main thread cannot start two requests.
        hasSendVerify = true
        viewModelScope.launch(Dispatchers.IO) {
            val data = LoginApiRepository.getMobileCode(mobile, type)
            // Code 20001 is handled like success here: in both cases sendVerifyResult ends up
            // holding null, while any other failure posts the server message.
            if (data.isSuccess() || data.code == 20001) {
                withContext(Dispatchers.Main) {
                    if (data.code == 20001)
                        sendVerifyResult.value = data.msg
                    sendVerifyResult.value = null
                }
            } else {
                sendVerifyResult.postValue(data.msg)
            }
            //60秒倒计时，结束后才允许再次发送
            var i = 60
            while (i >= 0) {
                countDownValue.postValue(i)
                i--
                delay(1_000)
            }
            hasSendVerify = false
        }
    }

    //手机验证码登录
    fun loginVerifyCode(mobile: String, code: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val data = LoginApiRepository.loginByAuthCode(mobile, code)
            handleLoginResponse(data, true)
        }
    }

    //修改或重置密码
    fun changePassword(mobile: String, code: String, password: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = LoginApiRepository.changePassword(mobile, code, password)
            resultMsg.postValue(result)
        }
    }

    fun modifyPassword(newPassword: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = LoginApiRepository.modifyPassword(newPassword)
            resultMsg.postValue(result)
        }
    }

    //注销账户
    fun closeAccount(authCode: String) {
        // With no dispatcher argument this runs on viewModelScope's default main dispatcher;
        // postValue still works from there.
        viewModelScope.launch {
            val result = LoginApiRepository.closeAccount(authCode)
            resultMsg.postValue(result)
        }
    }

    //手机密码登录
    fun loginPassword(mobile: String, password: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val data = LoginApiRepository.loginByPassword(mobile, password)
            handleLoginResponse(data, true)
        }
    }

    //手机验证码登录并绑定三方账号（有thirdId为QQ，否则为微信）
    fun loginByMobileWith3rdBinding(
        mobile: String,
        authCode: String,
        thirdToken: String,
        thirdId: String?,
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // Example: thirdId "abc" gives openId abc, openAccessToken thirdToken and accountType
            // 2 (QQ); a null or blank thirdId puts thirdToken into code with accountType 1
            // (WeChat). The second constructor argument is always 0.
            val model = BindMobileParam(mobile, 0, authCode)
            if (!thirdId.isNullOrBlank()) {
                model.openId = thirdId
                model.openAccessToken = thirdToken
                model.accountType = 2
            } else {
                model.code = thirdToken
                model.accountType = 1
            }
            val res = LoginApiRepository.loginByMobileWith3rdBinding(model)
            handleBindMobile(res)
        }
    }

    //微信登录
    fun loginWechat(code: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // Uses the same numbering as accountType above: 1 here for WeChat, 2 in loginQQ for
            // QQ.
            val res = LoginApiRepository.loginByThirdParty(
                Login3rdParam(
                "YOUR_WECHAT_APP_ID", 1, code
            )
            )
            // Passing false marks the LoginResponse as a third-party login rather than a mobile
            // one.
            handleLoginResponse(res, false)
        }
    }

    //QQ登录
    fun loginQQ(result: QQLoginResult?) {
        // A null result is ignored and nothing is posted to loginResult.
        if (result == null)
            return
        viewModelScope.launch(Dispatchers.IO) {
            val res = LoginApiRepository.loginByThirdParty(
                Login3rdParam("YOUR_QQ_APP_ID", 2, null, result.openid, result.accessToken)
            )
            handleLoginResponse(res, false)
        }
    }

    //获取已绑定的微信和QQ信息 (旧接口)
    fun getThirdPartyBindings() {
        viewModelScope.launch(Dispatchers.IO) {
            val res = LoginApiRepository.getThirdPartyBindings()
            // The old and new endpoints both post into thirdPartyStatue, so observers cannot tell
            // which one answered.
            thirdPartyStatue.postValue(res)
        }
    }

    //获取已绑定的微信和QQ信息 (新接口)
    fun getThirdPartyBindingsNew() {
        viewModelScope.launch(Dispatchers.IO) {
            val res = LoginApiRepository.getThirdPartyBindingsNew()
            thirdPartyStatue.postValue(res)
        }
    }

    fun bindWechatOrQQ(req: ThirdBindReq) {
        viewModelScope.launch(Dispatchers.IO) {
            val res = LoginApiRepository.bindWechatOrQQ(req)
            // Bind results go to activeBindRes, while unbind results below go to the shared
            // resultMsg.
            activeBindRes.postValue(res)
        }
    }

    fun unbindWechatOrQQ(req: ThirdUnBindReq) {
        viewModelScope.launch(Dispatchers.IO) {
            val res = LoginApiRepository.unbindWechatOrQQ(req)
            resultMsg.postValue(res)
        }
    }

    suspend fun handleBindMobile(data: NetResultData<*>) {
        // The token is handed to AccountManager before bindResult is posted.
        if (data.isSuccess()) {
            // A successful response with null data passes a null token to AccountManager.
            val d = data.data as BindMobileResponse?
            AccountManager.handleLoginResult(d?.accessToken)
        }
        bindResult.postValue(data)
    }

    suspend fun handleLoginResponse(
        data: NetResultData<*>,
        mobileLogin: Boolean,
    ) {
        // The flag is set on any non-null data before the success check, so failed responses that
        // carry data are marked too.
        val d = data.data as LoginResponse?
        d?.isMobileLogin = mobileLogin
        if (data.isSuccess()) {
            val d = data.data as LoginResponse?
            AccountManager.handleLoginResult(d?.accessToken)
        }
        // Posted last, after handleLoginResult has returned, so observers of a successful login
        // run only once AccountManager has been given the token.
        loginResult.postValue(data)
    }
}
