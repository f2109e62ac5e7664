/*
 * One dial resource entry; every field is nullable and defaults to null.
 */
package com.calrovia.alice.business.device.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DialResourceBean(
    var dialType: Double? = null,
    var dialName: String? = null,
    var dialResourceUrl: String? = null
)
