/*
 * Holds one sleep interval: its status, start time, end time and duration, all of which are
 * required and non-null.
 */
package com.calrovia.alice.business.sleep.api.model

import com.calrovia.alice.upload.enums.SleepStatus
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SleepSegment(
    /**
     * 持续时间
     */
    val duration: Int,

    /**
     * 结束时间
     */
    val endTime: Long,

    /**
     * 睡眠状态
     */
    val sleepStatus: SleepStatus,

    /**
     * 开始时间
     */
    val startTime: Long,
)
