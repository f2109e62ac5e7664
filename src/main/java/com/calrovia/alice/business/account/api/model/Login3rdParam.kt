/*
 * Login parameters in which appId and openAccountType are required and every other field falls
 * back to null or a fixed integer default.
 */
package com.calrovia.alice.business.account.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Login3rdParam(
    val appId: String,
    val openAccountType: Int,
    val code: String? = null,
    val openId: String? = null,
    val openAccessToken: String? = null,
    val tenantId: Int = 19,
    val subscriptionId: Int = 1901,
    val appType: Int = 1901
)
