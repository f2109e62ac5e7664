/*
 * Describes one heart-rate interval with a Moshi-generated adapter, and all five properties are
 * non-null.
 */
package com.calrovia.alice.business.sport.api.model

import com.calrovia.alice.upload.enums.HeartRateRange
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
// 心率区间时间
data class HeartRateInterval(
    val end: Int,
    val percent: Int, // 百分比
    val start: Int,
    val type: HeartRateRange,
    val value: Long,
)
