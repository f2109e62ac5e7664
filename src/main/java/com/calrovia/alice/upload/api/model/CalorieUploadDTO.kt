/*
 * One calorie record for upload. When uploadTime and userId are omitted, they are taken at
 * construction time from the clock and the stored account.
 */
package com.calrovia.alice.upload.api.model

import com.calrovia.alice.business.account.store.AccountStoreRepository
import com.calrovia.alice.upload.db.entity.StepDataEntity
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CalorieUploadDTO(
  val deviceId: String,
  val measurementTime: Long,
  val calories: Float,
  // ms
  val uploadTime: Long = System.currentTimeMillis(),
  val userId: Long? = AccountStoreRepository.obtainUser()?.id
) {

  /**
   * Throws if the entity's deviceId is null. uploadTime defaults to the current time.
   */
  internal constructor(stepDataEntity: StepDataEntity) : this(
      stepDataEntity.deviceId!!,
      stepDataEntity.measurementDate,
      stepDataEntity.calories,
      userId = stepDataEntity.userId
  )
}
