/*
 * Holds appType, defaulting to 1901, and an optional accountType.
 */
package com.calrovia.alice.business.user.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ThirdUnBindReq(
    val appType: Int = 1901,
    val accountType: Int? = null
)
