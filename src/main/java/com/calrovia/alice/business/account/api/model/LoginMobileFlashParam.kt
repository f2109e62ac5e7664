/*
 * Carries four required strings plus four Int fields that take their declared defaults when absent
 * from JSON read by Moshi's generated adapter.
 */
package com.calrovia.alice.business.account.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LoginMobileFlashParam(
    val appId: String,
    val accessToken: String,
    val telecom: String,
    val timestamp: String,
    val systemType: Int = 2,
    val tenantId: Int = 19,
    val subscriptionId: Int = 1901,
    val appType: Int = 1901
)
