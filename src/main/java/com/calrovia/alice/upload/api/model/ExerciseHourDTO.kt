/*
 * Holds one hour's exercise reading for a device, with upload time and user id defaulted at
 * construction; two secondary constructors build it from stored step or body-activity entities.
 */
package com.calrovia.alice.upload.api.model

import com.calrovia.alice.business.account.store.AccountStoreRepository
import com.calrovia.alice.upload.db.entity.BodyActivityEntity
import com.calrovia.alice.upload.db.entity.StepDataEntity
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ExerciseHourDTO(
  val deviceId: String,
  val midStrengthDuration: Int,
  val measurementTime: Long,
  val uploadTime: Long = System.currentTimeMillis(),
  val userId: Long? = AccountStoreRepository.obtainUser()?.id,
) {
  /**
   * Throws NullPointerException if the entity has no deviceId; uploadTime takes its default, the
   * current time, while userId is copied from the entity.
   */
  constructor(entity: StepDataEntity) : this(
    deviceId = entity.deviceId!!,
    midStrengthDuration = entity.exerciseTime,
    measurementTime = entity.measurementDate,
    userId = entity.userId
  )

  /**
   * Same rules as above, with midStrengthDuration taken directly from the activity entity.
   */
  constructor(entity: BodyActivityEntity) : this(
    deviceId = entity.deviceId!!,
    midStrengthDuration = entity.midStrengthDuration,
    measurementTime = entity.measurementDate,
    userId = entity.userId
  )
}
