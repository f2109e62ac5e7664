/*
 * Response wrapper with optional code, status flag and a list of dials.
 */
package com.calrovia.alice.business.device.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ResDialBean(
    var code: Int? = null,
    var status: Boolean? = null,
    var data: List<DialsListBean>?,
)
