package com.calrovia.alice.business.account.api

import com.calrovia.alice.business.account.api.model.BindMobileParam
import com.calrovia.alice.business.account.api.model.BindMobileResponse
import com.calrovia.alice.business.account.api.model.BindThirdPartyStatuesResponse
import com.calrovia.alice.business.account.api.model.BindWechatOrQQStatuesRes
import com.calrovia.alice.business.account.api.model.ChangePasswordParam
import com.calrovia.alice.business.account.api.model.DeleteAccountReq
import com.calrovia.alice.business.account.api.model.GetTokenParam
import com.calrovia.alice.business.account.api.model.Login3rdParam
import com.calrovia.alice.business.account.api.model.LoginAuthCodeParam
import com.calrovia.alice.business.account.api.model.LoginMobileFlashParam
import com.calrovia.alice.business.account.api.model.LoginResponse
import com.calrovia.alice.business.account.api.model.ModifyPwdReq
import com.calrovia.alice.business.account.api.model.VerifyCodeParam
import com.calrovia.alice.business.user.api.model.ThirdBindReq
import com.calrovia.alice.business.user.api.model.ThirdUnBindReq
import com.calrovia.alice.net.model.NetResultData

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * 登录注册
 */
interface LoginApi {

    /**
     * 获取租户token
     */
    @Headers("GET_TOKEN: true")
    @POST("/sessions-rest/getTokenForTenant")
    suspend fun getTokenForTenant(@Body param: GetTokenParam): NetResultData<String>?

    /**
     * 账号登录
     */
    @Headers("IS_LOGIN: true")
    @POST("/sessions-rest/login")
    suspend fun loginByPassword(@Body param: LoginAuthCodeParam): NetResultData<LoginResponse>?

    /**
     * 获取手机验证码
     */
    @Headers("IS_LOGIN: true")
    @POST("/sms-rest/verify/sendCodeWithCheck?sessionId=nosession")
    suspend fun getMobileCode(@Body param: VerifyCodeParam): NetResultData<Any>?

    /**
     * 一键登录获取手机号
     */
    @Headers("IS_LOGIN: true")
    @POST("/sessions-rest/getMobileByFlash")
    suspend fun getFlashMobile(@Body param: LoginMobileFlashParam): NetResultData<String>?

    /**
     * 一键登录
     */
    @Headers("IS_LOGIN: true")
    @POST("/sessions-rest/loginByMobileFlash?systemType=2")
    suspend fun loginByMobileFlash(@Body param: LoginMobileFlashParam): NetResultData<LoginResponse>?

    /**
     * 验证码登录
     */
    @Headers("IS_LOGIN: true")
    @POST("/sessions-rest/loginByAuth")
    suspend fun loginByAuthCode(@Body param: LoginAuthCodeParam): NetResultData<LoginResponse>?

    /**
     * 三方登录
     */
    @Headers("IS_LOGIN: true")
    @POST("/sessions-rest/loginByThirdParty")
    suspend fun loginByThirdParty(@Body param: Login3rdParam): NetResultData<LoginResponse>?

    /**
     * 手机号登录并绑定第三方账号
     */
    @Headers("IS_LOGIN: true")
    @POST("/sessions-rest/loginByMobileWithThirdBinding")
    suspend fun loginByMobileWith3rdBinding(@Body param: BindMobileParam): NetResultData<BindMobileResponse>?

    /**
     * 第三方登录后绑定手机号
     */
    @POST("/sessions-rest/bindMobileAfterThirdLogin")
    suspend fun bindMobileAfter3rdLogin(@Body param: BindMobileParam): NetResultData<BindMobileResponse>?

    /**
     * 绑定微信、QQ
     */
    @POST("/user-rest/third/bindWechatOrQQ")
    suspend fun bindWechatOrQQ(@Body requestBody: ThirdBindReq): NetResultData<BindWechatOrQQStatuesRes>

    /**
     * 解绑微信、QQ
     */
    @POST("/user-rest/third/unbindWechatOrQQ")
    suspend fun unbindWechatOrQQ(@Body requestBody: ThirdUnBindReq): NetResultData<Any>?

    /**
     * 修改登录密码
     */
    @POST("/user-rest/changePassword")
    suspend fun modifyPassword(@Body requestBody: ModifyPwdReq): NetResultData<Any>?

    /**
     * 修改密码
     */
    @Headers("IS_LOGIN: true")
    @POST("/user-rest/action/changePassword")
    suspend fun changePassword(@Body param: ChangePasswordParam): NetResultData<Any>?

    /**
     * 注销账户
     */
    @POST("/user-rest/action/closeAccount")
    suspend fun closeAccount(@Body requestBody: DeleteAccountReq): NetResultData<Any>?

    /**
     * 查看第三方平台绑定状态
     */
    @POST("/user-rest/api/datasync/v1.0/thirdParty/list")
    suspend fun getThirdPartyBindingsNew(): NetResultData<BindThirdPartyStatuesResponse>?

    /**
     * 查看第三方平台绑定状态
     */
    @POST("/user-rest/load/loadAccountStatus")
    suspend fun getThirdPartyBindings(): NetResultData<BindThirdPartyStatuesResponse>?

    /**
     * 开启微信同步步数
     */
    @GET("/user-rest/api/datasync/v1.0/wechat/step/on")
    suspend fun onWeChatStep(): NetResultData<Any>?

    /**
     * 关闭微信同步步数
     */
    @GET("/user-rest/api/datasync/v1.0/wechat/step/off")
    suspend fun offWeChatStep(): NetResultData<Any>?
}
