/*
 * Holds an account's link state for each third-party service, plus its bound mobile, password flag
 * and user ID; every field is nullable, so any key may be absent.
 */
package com.calrovia.alice.business.account.api.model

import com.squareup.moshi.JsonClass

/**
 * With generateAdapter = true, Moshi uses the generated BindThirdPartyStatuesResponseJsonAdapter
 * for this class.
 */
@JsonClass(generateAdapter = true)
data class BindThirdPartyStatuesResponse(
    val firstBindingWechat: Boolean?,
    /**
     * 是否关注公众号
     */
    val calroViaSportFollowing: Boolean?,
    val wechatBinding: Boolean?,
    val wechatServiceNoBinding: Boolean?,
    val qqBinding: Boolean?,
    val taobaoBinding: Boolean?,
    val antForestBinding: Boolean?,
    val alispBinding: Boolean?,
    val googleBinding: Boolean?,
    val facebookBinding: Boolean?,
    val appleBinding: Boolean?,
    /**
     * 账户已绑定的手机号
     */
    val mobile: String?,
    /**
     * 账户是否设置密码
     */
    val passwordSetting: Boolean?,
    /**
     * 用户ID
     */
    val userId: Double?
)
