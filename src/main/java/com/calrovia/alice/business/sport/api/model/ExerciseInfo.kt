/*
 * A single exercise session, read from JSON by Moshi; only id and step must be present.
 */
package com.calrovia.alice.business.sport.api.model

import com.calrovia.alice.upload.enums.ExerciseType
import com.squareup.moshi.JsonClass

/**
 * The generated adapter rejects JSON where id or step is missing or null, while every other field
 * accepts absent values as null.
 */
@JsonClass(generateAdapter = true)
data class ExerciseInfo(
    val avgHeartRate: Int?,
    val avgPace: Int?,
    val avgSpeed: Float?,
    val avgStepRate: Int?,
    val bestSpeed: Float?,
    val calories: Float?,
    val deviceId: String?,
    val distance: Double?,
    val endTime: Long?,
    val exerciseTime: Long?,
    val exerciseType: ExerciseType?,
    val id: String,
    val maxHeartRate: Int?,
    val startTime: Long?,
    val step: Int
)
