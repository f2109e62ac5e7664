/*
 * Request body for the mobile-binding login calls; Moshi generates its JSON adapter, and the
 * tenant, subscription and app type ids default to fixed values.
 */
package com.calrovia.alice.business.account.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BindMobileParam(
    val mobile: String?,
    var mobileSource: Int = 0,
    val authCode: String? = null,
    val password: String? = null,
    var accountType: Int? = null,
    var code: String? = null,
    var openId: String? = null,
    var openAccessToken: String? = null,
    val tenantId: Int = 19, //租户id
    val subscriptionId: Int = 1901,
    val appType: Int = 1901
)
