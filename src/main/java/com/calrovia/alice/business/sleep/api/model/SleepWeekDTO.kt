/*
 * Holds a week's sleep summary: nullable averages and goal-day counts as SleepBaseDTO, three
 * nullable time points, and two non-null lists of per-day data and sleep ratios.
 */
package com.calrovia.alice.business.sleep.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SleepWeekDTO(
    /**
     * 平均入睡耗时
     */
    val avgFallSleepDuration: SleepBaseDTO?,

    /**
     * 平均睡眠时长
     */
    val avgSleepDuration: SleepBaseDTO?,
    /**
     * 平均睡眠分数
     */
    val avgSleepScore: SleepBaseDTO?,

    /**
     * 最早入睡时间
     */
    val earliestFallSleep: Long?,

    /**
     * 最晚入睡时间
     */
    val latestFallSleep: Long?,

    /**
     * 最晚醒来时间
     */
    val latestWakeUp: Long?,

    /**
     * 达标天数
     */
    val reachGoalDays: SleepBaseDTO?,

    /**
     * 每天睡眠数据
     */
    val sleepDayData: List<SleepDayData>,

    /**
     * 睡眠占比
     */
    val sleepRatios: List<SleepBaseDTO>,
)
