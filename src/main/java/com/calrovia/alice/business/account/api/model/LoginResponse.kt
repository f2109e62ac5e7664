/*
 * Holds a login result, plus a flag that the client sets and that is not taken from JSON.
 */
package com.calrovia.alice.business.account.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LoginResponse(
    val accessToken: String?,
    val exist: Boolean,
    val expireAt: Long?,
    val hasEmail: Boolean?,
    var hasMobile: Boolean?,
    val needInfo: Boolean?,
    val userId: String?,
    val userType: Int?,
    val mobileNo: String?,
    @Json(ignore = true)//忽略该字段
    var isMobileLogin: Boolean = false
) {
    /**
     * True only when the login was not by mobile and the account does not exist; for example,
     * exist=false with the default false flag gives true.
     */
    fun needBindMobile(): Boolean {
        return !isMobileLogin && !exist
    }
}
