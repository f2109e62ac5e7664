package com.calrovia.alice.business.temperature.api.model

import com.squareup.moshi.JsonClass

/**
 * 体温
 * @param highTemp  最高体温
 * @param lowTemp   最低体温
 * @param latestTime 最近一次测量时间
 * @param latestValue 最近一次测量值
 * */
@JsonClass(generateAdapter = true)
data class TemperatureDTO(
    val highTemp: Float?=null,
    val lowTemp: Float?=null,
    val chartData: MutableList<TempChartDTO>?=null,
    val highData: MutableList<TempHighDTO>?=null,
    val latestTime: Long?=null,
    val latestValue: Float?=null
)
