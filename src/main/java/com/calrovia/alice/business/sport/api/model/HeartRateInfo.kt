/*
 * Holds heart-rate samples between startTime and endTime, and all three lists may be null.
 */
package com.calrovia.alice.business.sport.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
// 心率信息
data class HeartRateInfo(
  val endTime: Long,
  val heartRateIntervals: List<HeartRateInterval>?,
  val heartRateList: List<Int>?,
  val heartRateSecondsList: List<Int>?,
  val startTime: Long,
)
