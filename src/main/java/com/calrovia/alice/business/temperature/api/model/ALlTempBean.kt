/*
 * Holds one page of temperature records with paging counts and an optional record list.
 */
package com.calrovia.alice.business.temperature.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ALlTempBean(
    val pageNum: Int,
    val pageSize: Int,
    val total: Int,
    val list: MutableList<ALlTempDetailBean>? = null
)
