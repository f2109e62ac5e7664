/*
 * Holds one sleep segment for upload, with only sleepStatus optional; the secondary constructor
 * copies the four fields from a SleepSegmentEntity one for one.
 */
package com.calrovia.alice.upload.api.model

import com.calrovia.alice.upload.db.entity.SleepSegmentEntity
import com.calrovia.alice.upload.enums.SleepStatus
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SleepDetailDTO(
  val duration: Int,
  val endTime: Long,
  val sleepStatus: SleepStatus?,
  val startTime: Long,
) {
  constructor(entity: SleepSegmentEntity) : this(
    duration = entity.duration,
    endTime = entity.endTime,
    sleepStatus = entity.sleepStatus,
    startTime = entity.startTime,
  )
}
