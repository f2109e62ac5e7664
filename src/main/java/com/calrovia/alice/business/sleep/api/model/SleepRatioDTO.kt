package com.calrovia.alice.business.sleep.api.model

import com.calrovia.alice.upload.enums.SleepStatus
import com.squareup.moshi.JsonClass

/**
 * 睡眠时间占比
 */
@JsonClass(generateAdapter = true)
data class SleepRatioDTO(

    val duration: Int,

    val sleepRatio: Int, //占整个睡眠时长的比值

    var sleepStatus: SleepStatus? //睡眠类型

)
