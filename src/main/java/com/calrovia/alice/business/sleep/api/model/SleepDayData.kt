/*
 * Holds three required Long fields plus a nullable Boolean and a nullable Int.
 */
package com.calrovia.alice.business.sleep.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SleepDayData(
    val awakeningTime: Long,
    val reachGoal: Boolean?,
    val sleepDuration: Int?,
    val sleepTime: Long,
    val startOfBelongDay: Long
)
