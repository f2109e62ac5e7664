/*
 * Carries a sleep record for Moshi, mostly as SleepBaseDTO tag and value pairs plus lists of
 * ratios and segments, and derives a rounded duration from the wake-up and fall-asleep values.
 */
package com.calrovia.alice.business.sleep.api.model

import com.squareup.moshi.JsonClass

import kotlin.math.roundToInt

@JsonClass(generateAdapter = true)
data class SleepDetailDTO(
    val belongDay: Long,
    val fallSleep: SleepBaseDTO,
    val hasRem: Boolean,
    var isNightSleep: Boolean? = false,
    val ninetySleepRatios: MutableList<SleepRatioDTO>?,
    val sleepDuration: SleepBaseDTO,
    val sleepScore: SleepBaseDTO?,
    val sleepSegments: MutableList<SleepSegment>,
    val totalSleepRatios: MutableList<SleepRatioDTO>?,
    val wakeUp: SleepBaseDTO
) {
    //获取睡眠时长
    fun calSleepDuration():Int{
        if (fallSleep.sleepBaseValue != null && wakeUp.sleepBaseValue != null) {
            // The difference is divided by 60000 and rounded, so 90000 gives 1.5, which rounds to
            // 2. If either value is null, 0 is returned.
            return ((wakeUp.sleepBaseValue - fallSleep.sleepBaseValue).toFloat() / 60000).roundToInt()
        }
        return 0
    }

}
