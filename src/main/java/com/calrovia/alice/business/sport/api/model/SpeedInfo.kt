package com.calrovia.alice.business.sport.api.model

import com.squareup.moshi.JsonClass

/**
 * 由Json工具读取json，自动生成代理类
 */
@JsonClass(generateAdapter = true)
data class SpeedInfo(
    val paceInterval: Int?,
    val paces: List<Int>?,
    val speeds: List<Float>?,
    val totalTimes: List<Int>?
)
