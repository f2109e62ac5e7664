/*
 * A JSON transfer object carrying a user's per-exercise calorie values, built either field by
 * field or from a stored SportDataEntity, whose comma-joined data string is parsed into floats.
 */
package com.calrovia.alice.upload.api.model

import com.calrovia.alice.upload.db.entity.SportDataEntity
import com.calrovia.alice.upload.enums.ExerciseType
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SportCalorieDTO constructor(
    val userId: Long?,
    val deviceId: String?,
    val exerciseType: ExerciseType?,
    val measurementTime: Long, val utcOffSet: Int,
    val uploadTime: Long,
    val caloriesArrays: MutableList<Float> = mutableListOf()
) {
    /**
     * uploadTime is stamped with the current time. An empty dataArray is skipped because splitting
     * "" yields [""], which toFloat would reject.
     */
    constructor(data: SportDataEntity) : this(data.userId, data.deviceId, data.exerciseType, data.measurementDate, data.utcOffset, System.currentTimeMillis()) {
        if (data.dataArray.isNotEmpty()) {
            caloriesArrays += data.dataArray.split(",").map {
                it.toFloat()
            }
        }
    }
}
