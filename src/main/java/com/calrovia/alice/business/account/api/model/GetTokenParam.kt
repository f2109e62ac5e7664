/*
 * Token request parameters whose two integer fields default to 19 and 1901.
 */
package com.calrovia.alice.business.account.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GetTokenParam(
    val tenantId: Int = 19,
    val subscriptionId: Int = 1901
)
