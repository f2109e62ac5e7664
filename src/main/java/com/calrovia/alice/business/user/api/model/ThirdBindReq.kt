package com.calrovia.alice.business.user.api.model

import com.squareup.moshi.JsonClass

/**
 * 第三方平台登录与绑定请求参数
 *
 * @property appId 客户端编号，默认为空
 * @property accountType 账号类型
 */
@JsonClass(generateAdapter = true)
data class ThirdBindReq(
    val appId: String? = null,
    val accountType: Int? = null,
    val appType: Int = 1901,
    val tenantId: Int = 19,
    val subscriptionId: Int? = 1901,
    val systemType: Int = 2,
    val code: String? = null,
    val openId: String? = null,
    val openAccessToken: String? = null,
)
