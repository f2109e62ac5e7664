/*
 * Holds one day's wake-up, sleep and day-start values, which SleepEveryDayJsonAdapter reads from
 * and writes to JSON.
 */
package com.calrovia.alice.business.sleep.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SleepEveryDay(
    /**
     * 起床时间
     */
    val awakeningTime: Long,

    /**
     * 睡眠时间
     */
    val sleepTime: Long,

    /**
     * 开始时间
     */
    val startOfBelongDay: Long,

    /**
     * 是否达标
     */
    val reachGoal: Boolean?,

)
