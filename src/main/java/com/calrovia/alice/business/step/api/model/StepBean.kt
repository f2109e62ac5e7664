/*
 * Carries daily and weekly step statistics decoded from JSON. Every property is optional and
 * defaults to null, so a partial object still parses.
 */
package com.calrovia.alice.business.step.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StepBean(
    val step: Int? = null,
    val goalStep: Int? = null,
    val calories: Double? = null,
    val distance: Double? = null,
    var hourSteps: MutableList<Float>? = null,
    val weekStep: Int? = null,
    val avgStep: Int? = null,
    val reachDays: Int? = null,
    val weekCalories: Double? = null,
    val weekDistance: Double? = null,
    val dayStepList: MutableList<DayStepListDTO>? = null
)
