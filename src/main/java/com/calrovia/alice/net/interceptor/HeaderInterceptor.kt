/*
 * Network interceptor that adds an access-token cookie and a set of signed query parameters to
 * outgoing requests. A non-blank GET_TOKEN header skips the token but still rewrites the URL. A
 * non-blank IS_LOGIN header replaces the stored token with one fetched from getTokenForTenant.
 */
package com.calrovia.alice.net.interceptor

import com.calrovia.alice.business.account.api.LoginApiRepository
import com.calrovia.alice.business.account.store.AccountStoreRepository
import com.calrovia.alice.utils.StringUtils
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.util.TimeZone

class HeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val headers = chain.request().headers()
        val getToken = headers["GET_TOKEN"]
        if (!getToken.isNullOrBlank()) {
            return chain.proceed(createRequest(chain.request(), null))
        }
        val isLogin = headers["IS_LOGIN"]

        // runBlocking holds the OkHttp thread until the stored token is read.
        var token = runBlocking {
            AccountStoreRepository.token
        }
        if (!isLogin.isNullOrBlank()) {
            val tokenForTenant = runBlocking {
                LoginApiRepository.getTokenForTenant()
            }
            val data = tokenForTenant.data
            if (tokenForTenant.isSuccess && !data.isNullOrBlank()) {
                token = tokenForTenant.data!!
            } else throw IOException(tokenForTenant.msg)
        }
        return chain.proceed(createRequest(chain.request(), token))
    }

    fun createRequest(request: Request, token: String?): Request {
        val builder = request.newBuilder()
        // A null or blank token adds no Cookie header.
        if (!token.isNullOrBlank()) builder.addHeader("Cookie", "accessToken=$token")
        val url = createUrl(request.url().toString())
        builder.url(url)
        return builder.build()
    }

    /**
     * 创建url
     */
    fun createUrl(url: String): String {
        val urlStrBuf = StringBuffer(url)
        val ch = "&"
        if (url.indexOf("?") >= 0) {
            // contain params
            urlStrBuf.append(ch)
        } else {
            urlStrBuf.append("?")
        }

        // rnd keeps all but the last eight characters of one UUID. That value, the fixed salt and
        // ts are hashed together with md5 into requestToken, while requestId comes from a separate
        // genUUID call.
        val lastUUIDString = StringUtils.genUUID().run {
            substring(0, length - 8)
        }
        // ts is in whole seconds and is used both as a parameter and inside the hash.
        val ts = System.currentTimeMillis() / 1000
        urlStrBuf.append("requestId=").append(StringUtils.genUUID()).append(ch)
                .append("appType=1901").append(ch)
                .append("subscriptionId=1901").append(ch)
                .append("tenantId=19").append(ch)
                .append("version=").append("2.2.8").append(ch)
                .append("requestToken=${StringUtils.md5("${lastUUIDString}REQUEST_TOKEN_SALT$ts")}").append(ch)
                .append("ts=").append(ts).append(ch)
                .append("rnd=").append(lastUUIDString).append(ch)
                .append("timezone=").append("${TimeZone.getDefault().id}").append(ch)
                .append("language=").append("zh").append(ch)
                .append("systemType=").append("2")

        return urlStrBuf.toString()
    }
}
