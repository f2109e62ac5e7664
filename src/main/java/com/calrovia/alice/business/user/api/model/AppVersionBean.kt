/*
 * Response body of getNewestAppVersion; every field defaults to null, so absent JSON keys decode
 * as null.
 */
package com.calrovia.alice.business.user.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppVersionBean(
    val data: ItemDataBean? = null,
    val status: Boolean? = null,
    val msg: String? = null,
    val code: Int? = null,
)
