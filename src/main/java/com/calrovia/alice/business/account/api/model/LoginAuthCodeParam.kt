package com.calrovia.alice.business.account.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

// 登录请求体
@JsonClass(generateAdapter = true)
data class LoginAuthCodeParam(
    @Json(name = "loginName") val mobile: String,
    val authCode: String? = null,
    val password: String? = null,
    val tenantId: Int = 19,
    val subscriptionId: Int = 1901,
    val appType: Int = 1901
)
