/*
 * Sends account requests through the LoginApi service: verification codes, the tenant token, login
 * by code, password, one-key token or third-party credentials, password changes, third-party
 * binding and account closing. Each suspend method builds a request body, hands the call from
 * shareProvider() to apiCall and runs it inside catchError, all inherited from
 * AbstractNetRepository. Passwords become md5 digests before they are sent. Of all the methods,
 * only loginByMobileFlash depends on another one, taking its request body from
 * genMobileFlashParam.
 */
package com.calrovia.alice.business.account.api

import com.calrovia.alice.app.AppHolder
import com.calrovia.alice.business.account.api.model.BindMobileParam
import com.calrovia.alice.business.account.api.model.ChangePasswordParam
import com.calrovia.alice.business.account.api.model.DeleteAccountReq
import com.calrovia.alice.business.account.api.model.GetTokenParam
import com.calrovia.alice.business.account.api.model.Login3rdParam
import com.calrovia.alice.business.account.api.model.LoginAuthCodeParam
import com.calrovia.alice.business.account.api.model.LoginMobileFlashParam
import com.calrovia.alice.business.account.api.model.ModifyPwdReq
import com.calrovia.alice.business.account.api.model.VerifyCodeParam
import com.calrovia.alice.business.account.api.model.VerifyCodeType
import com.calrovia.alice.business.user.api.model.ThirdBindReq
import com.calrovia.alice.business.user.api.model.ThirdUnBindReq
import com.calrovia.alice.net.core.AbstractNetRepository
import com.calrovia.alice.third.OneKeyHelper
import com.calrovia.alice.utils.DataProcessUtils
import com.calrovia.alice.utils.StringUtils
import java.util.HashMap

/**
 * Being an object, one instance serves the whole app; the LoginApi class given to the superclass
 * is the type shareProvider() returns.
 */
object LoginApiRepository : AbstractNetRepository<LoginApi>(LoginApi::class.java) {

    suspend fun getMobileCode(mobile: String, type: VerifyCodeType) = catchError {
        val param = VerifyCodeParam(mobile, type, 1901)
        apiCall(shareProvider().getMobileCode(param))
    }


    /**
     * 获取应用租户token
     */
    suspend fun getTokenForTenant() = catchError {
        val param = GetTokenParam()
        apiCall(shareProvider().getTokenForTenant(param))
    }

    /**
     * Fills only mobile and authCode of LoginAuthCodeParam; loginByPassword reuses the same type
     * with password instead, so every field left out keeps its default.
     */
    suspend fun loginByAuthCode(mobile: String, authCode: String) = catchError {
        apiCall(
                shareProvider().loginByAuthCode(
                        LoginAuthCodeParam(
                                mobile = mobile,
                                authCode = authCode
                        )
                )
        )
    }


    /**
     * The token is not sent as is: genMobileFlashParam wraps it with the app id, a value parsed
     * from the token and an encrypted timestamp, built fresh on every call.
     */
    suspend fun loginByMobileFlash(token: String) = catchError {
        apiCall(
                shareProvider().loginByMobileFlash(genMobileFlashParam(token))
        )
    }


    /**
     * The timestamp is AES-encrypted with key and IV taken from the lower-cased package signature.
     */
    fun genMobileFlashParam(token: String): LoginMobileFlashParam {
        // The signature must have at least 16 characters or substring throws; a 32-character
        // signature gives a 16-character key (indices 0 to 15) and a 16-character IV (indices 16
        // to 31).
        val sign = DataProcessUtils.getPackageSign(AppHolder.context).lowercase()
        val key = sign.substring(0, 16)
        val iv = sign.substring(16, sign.length)
        // String concatenation turns the Long milliseconds into decimal text, and that text is
        // what gets encrypted.
        val encrypt: String = DataProcessUtils.aesEncrypt("" + System.currentTimeMillis(), key, iv)

        val paramMap: MutableMap<String, String> = HashMap()
        paramMap["token"] = token
        paramMap["appId"] = "YOUR_APP_ID"
        paramMap["timestamp"] = encrypt

        val paramSign: String = DataProcessUtils.getSign(paramMap, "YOUR_APP_SECRET")
        // The request carries the app id, the raw token, OneKeyHelper.parseTelecom(token) and the
        // encrypted timestamp from above.
        return LoginMobileFlashParam(
                "YOUR_APP_ID",
                token,
                OneKeyHelper.parseTelecom(token),
                encrypt
        )
    }

    suspend fun loginByThirdParty(param: Login3rdParam) = catchError {
        apiCall(
                shareProvider().loginByThirdParty(
                       param
                )
        )
    }


    /**
     * The server receives the md5 digest, not the raw password; changePassword and modifyPassword
     * hash the same way, so all three send matching forms.
     */
    suspend fun loginByPassword(mobile: String, password: String) = catchError {
        apiCall(
                shareProvider().loginByPassword(
                        LoginAuthCodeParam(
                                mobile = mobile,
                                password = StringUtils.md5(password)
                        )
                )
        )
    }

    suspend fun changePassword(mobile: String, authCode: String, newPassword: String) = catchError {
        apiCall(
                shareProvider().changePassword(
                        ChangePasswordParam(
                                mobile = mobile,
                                authCode = authCode,
                                newPassword = StringUtils.md5(newPassword)
                        )
                )
        )
    }


    /**
     * The caller builds the BindMobileParam, and it is passed to the API unchanged.
     */
    suspend fun loginByMobileWith3rdBinding(param: BindMobileParam) = catchError {
        apiCall(
                shareProvider().loginByMobileWith3rdBinding(
                        param
                )
        )
    }

    suspend fun getThirdPartyBindings() = catchError {
        apiCall(shareProvider().getThirdPartyBindings())
    }

    suspend fun bindWechatOrQQ(req: ThirdBindReq) = catchError {
        apiCall(shareProvider().bindWechatOrQQ(req))
    }

    suspend fun unbindWechatOrQQ(req: ThirdUnBindReq) = catchError {
        apiCall(shareProvider().unbindWechatOrQQ(req))
    }

    /**
     * A separate endpoint from getThirdPartyBindings; both take no arguments.
     */
    suspend fun getThirdPartyBindingsNew() = catchError {
        apiCall(shareProvider().getThirdPartyBindingsNew())
    }

    suspend fun modifyPassword(newPassword: String) = catchError {
        apiCall(shareProvider().modifyPassword(ModifyPwdReq(StringUtils.md5(newPassword))))
    }

    /**
     * The request body holds only the verification code, with no account id.
     */
    suspend fun closeAccount(authCode: String) = catchError {
        apiCall(shareProvider().closeAccount(DeleteAccountReq(authCode)))
    }

}
