/*
 * Holds one day's stand time, date and goal flag; standTimes defaults to 0 when omitted.
 */
package com.calrovia.alice.business.stand.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DayStandListDTO(
    val standTimes: Float = 0f, //站立时长,
    val date: String, //时间
    val reachGoal: Boolean//是否达标
)
