/*
 * Pairs a required Long date with a required Float temp.
 */
package com.calrovia.alice.business.temperature.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TempHighDTO(
    val date: Long,
    val temp: Float,
)
