package com.calrovia.alice.business.sport.api.model

import com.squareup.moshi.JsonClass

/**
 * 由Json工具读取json，自动生成代理类
 *
 */
@JsonClass(generateAdapter = true)
data class SportDetailDTO(
    val exerciseInfo: ExerciseInfo?,
    val heartRateInfo: HeartRateInfo?,
    val speedInfo: SpeedInfo?
)
