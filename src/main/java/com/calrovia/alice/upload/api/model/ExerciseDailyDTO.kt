/*
 * Carries one device's list of hourly exercise records for upload; the uploadTime and userId
 * defaults are evaluated each time an instance is built without them.
 */
package com.calrovia.alice.upload.api.model

import com.calrovia.alice.business.account.store.AccountStoreRepository
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ExerciseDailyDTO(
  val dataList: MutableList<ExerciseHourDTO> = mutableListOf(),
  val deviceId: String,
  val uploadTime: Long = System.currentTimeMillis(),
  val userId: Long? = AccountStoreRepository.obtainUser()?.id
)
