/*
 * Upload payload for one sleep report, with every field nullable except uploadTime and
 * sleepDetailList. The entity constructor copies fields from a SleepReportEntity, renaming
 * measurementDate to measurementTime. It leaves sleepDetailList as a new empty ArrayList.
 */
package com.calrovia.alice.upload.api.model

import com.calrovia.alice.upload.db.entity.SleepReportEntity
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SleepReportDTO(
  val awakeDuration: Int?,
  val awakeningTime: Long?,
  val deepSleepDuration: Int?,
  val deviceId: String?,
  val lightSleepDuration: Int?,
  val measurementTime: Long?,
  val remDuration: Int?,
  val sleepDetailList: MutableList<SleepDetailDTO> = ArrayList(),
  val sleepScore: Int?,
  val sleepTime: Long?,
  val uploadTime: Long,
  val userId: Long?,
) {
  /**
   * uploadTime is stamped with System.currentTimeMillis at construction, so two DTOs built from
   * the same entity at different moments carry different upload times.
   */
  constructor(entity: SleepReportEntity) : this(
    awakeDuration = entity.awakeDuration,
    awakeningTime = entity.awakeningTime,
    deepSleepDuration = entity.deepSleepDuration,
    deviceId = entity.deviceId,
    lightSleepDuration = entity.lightSleepDuration,
    measurementTime = entity.measurementDate,
    remDuration = entity.remDuration,
    sleepScore = entity.sleepScore,
    sleepTime = entity.sleepTime,
    uploadTime = System.currentTimeMillis(),
    userId = entity.userId,
  )
}
