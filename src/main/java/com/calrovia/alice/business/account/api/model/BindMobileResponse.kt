/*
 * Holds the fields of a bind-mobile response; all are nullable, so a missing JSON key leaves its
 * property null.
 */
package com.calrovia.alice.business.account.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BindMobileResponse(
    val needUnbind: Boolean?,
    val needChooseAccount: Boolean?,
    val userId: String?,
    val accessToken: String?,
    val expireAt: Long?,
    val userType: Int?,
    val gray: Boolean?,
    val loginType: Int?,
    val needInfo: Boolean?
)
