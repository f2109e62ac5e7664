/*
 * Paging counts with an optional TempHighDTO list that defaults to null.
 */
package com.calrovia.alice.business.temperature.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TempListDetailBean(
    val pageNum: Int,
    val pageSize: Int,
    val total: Int,
    val list: MutableList<TempHighDTO>? = null
)
