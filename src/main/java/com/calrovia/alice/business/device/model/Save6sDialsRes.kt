/*
 * Response holding optional code, status and an untyped data payload, all defaulting to null.
 */
package com.calrovia.alice.business.device.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Save6sDialsRes(
    var code: Int? = null,
    var status: Boolean? = null,
    var data: Any? = null
)
