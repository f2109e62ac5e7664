/*
 * Holds the fields of a QQ login response, with each property bound to its snake_case JSON key.
 * All fields are nullable, so a missing or null key yields null instead of failing.
 */
package com.calrovia.alice.third

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi codegen pairs this class with QQLoginResultJsonAdapter.
 */
@JsonClass(generateAdapter = true)
data class QQLoginResult(
    @Json(name = "access_token")
    val accessToken: String?,
    @Json(name = "authority_cost")
    val authorityCost: Int?,
    @Json(name = "expires_in")
    val expiresIn: Long?,
    @Json(name = "expires_time")
    val expiresTime: Long?,
    @Json(name = "login_cost")
    val loginCost: Int?,
    @Json(name = "msg")
    val msg: String?,
    @Json(name = "openid")
    val openid: String?,
    @Json(name = "pay_token")
    val payToken: String?,
    @Json(name = "pf")
    val pf: String?,
    @Json(name = "pfkey")
    val pfkey: String?,
    @Json(name = "query_authority_cost")
    val queryAuthorityCost: Int?,
    @Json(name = "ret")
    val ret: Int?
)
