/*
 * Pairs a date string and a Long timeStamp with an optional list of temperature records.
 */
package com.calrovia.alice.business.temperature.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CustomTempListBean(
    val date: String,
    val timeStamp: Long,
    val list: MutableList<ALlTempDetailBean>? = null
)
