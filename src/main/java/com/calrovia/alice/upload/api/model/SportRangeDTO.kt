/*
 * Moshi-serialized range record, also built from a stored SportDataEntity by parsing its
 * comma-separated dataArray into heartRateRangeMinutes.
 */
package com.calrovia.alice.upload.api.model

import com.calrovia.alice.upload.db.entity.SportDataEntity
import com.calrovia.alice.upload.enums.ExerciseType
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SportRangeDTO(
  val userId: Long?,
  val deviceId: String?,
  val exerciseTime: Int?,
  val exerciseType: ExerciseType?,
  val heartRateRangeMinutes: MutableList<Float> = arrayListOf(),
  val startTime: Long
) {
  constructor(data: SportDataEntity) : this(data.userId, data.deviceId, data.exerciseTime,
      data.exerciseType, startTime = data.measurementDate) {
    // Skipping blank text avoids split returning one empty piece, which toFloat would reject.
    // Malformed numbers still throw NumberFormatException.
    if(data.dataArray.isNotBlank()){
      heartRateRangeMinutes.addAll(data.dataArray.split(",").map { it.toFloat() })
    }

  }
}
