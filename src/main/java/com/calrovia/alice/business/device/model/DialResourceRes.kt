/*
 * Pairs a code and status flag with a DialResourceBean list; data has no default.
 */
package com.calrovia.alice.business.device.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DialResourceRes(
    var code: Int? = null,
    var status: Boolean? = null,
    var data: MutableList<DialResourceBean>?
)
