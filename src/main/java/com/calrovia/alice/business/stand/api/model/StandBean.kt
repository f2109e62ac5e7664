/*
 * Holds standing statistics with every property nullable and defaulting to null, including a
 * per-day list of DayStandListDTO entries.
 */
package com.calrovia.alice.business.stand.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StandBean(
    val standTimes: Int?=null, //站立时长
    val standGoal: Int?=null, //站目标
    val reachGoal: Boolean?=null, //是否达标
    var standList: List<Float>?=null,//每天 站立目标
    val avgStandTimes: Int?=null, //平均站立
    val reachGoalDays: Int?=null, //达标天数
    val standDayList: List<DayStandListDTO>?=null, //每天站立list
)
