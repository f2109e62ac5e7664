package com.calrovia.alice.upload.api.model

import com.calrovia.alice.upload.db.entity.SportReportEntity
import com.calrovia.alice.upload.enums.ExerciseType
import com.squareup.moshi.JsonClass

/**
 * Sport report data for upload.
 *
 * @property id              report id.
 * @property userId          user id.
 * @property deviceId        device id.
 * @property startTime       start time.
 * @property endTime         end time.
 * @property exerciseType    exercise type.
 * @property step            steps.
 * @property distance        distance.
 * @property calories        calorie burning.
 * @property exerciseTime    sport duration.
 * @property avgHeartRate    average heart rate in this sport.
 * @property maxHeartRate    Maximum heart rate in this sport.
 * @property avgPace         average pace.
 * @property avgSpeed        average speed.
 * @property bestSpeed       best speed.
 * @property avgStepRate     Averages step rate.
 * @property avgStepFrequency Averages step frequency.
 * @property maxStepRate     Maximum step rate.
 * @property dataSource      data source.
 * @property dataType        data type.
 * @property requestTime     request time.
 */
@JsonClass(generateAdapter = true)
data class SportReportDTO(var id: String,
                     var userId: Long?,
                     var deviceId: String?,
                     var startTime: Long?,
                     var endTime: Long?,
                     var exerciseType: ExerciseType?,
                     var step: Int?,
                     var distance: Int?,
                     var calories: Float?,
                     var exerciseTime: Int?,
                     var avgHeartRate: Int?,
                     var maxHeartRate: Int?,
                     var avgPace: Int?,
                     var avgSpeed: Float?,
                     var bestSpeed: Float?,
                     var avgStepRate: Int?,
                     var avgStepFrequency: Int?,
                     var maxStepRate: Int?,
                     var dataSource: Int?,
                     var dataType: Int?,
                     var requestTime: Long?
) {


  /**
   * Throws NullPointerException when the entity has no reportId. bestSpeed is read from the
   * entity's maxSpeed, and avgStepFrequency is read from avgStepRate. dataSource is always 5 for
   * DTOs built this way. requestTime is the epoch-millisecond time of this conversion, not of the
   * report itself, so converting the same entity twice gives different requestTime values.
   */
  constructor(data: SportReportEntity):this(
    id = data.reportId!!,
    userId = data.userId,
    deviceId = data.deviceId,
    startTime = data.startTime,
    endTime = data.endTime,
    exerciseType = data.exerciseType,
    step = data.step,
    distance = data.distance,
    calories = data.calories,
    exerciseTime = data.exerciseTime,
    avgHeartRate = data.avgHeartRate,
    maxHeartRate = data.maxHeartRate,
    avgPace = data.avgPace,
    avgSpeed = data.avgSpeed,
    bestSpeed = data.maxSpeed,
    avgStepRate = data.avgStepRate,
    avgStepFrequency = data.avgStepRate,
    maxStepRate = data.maxStepRate,
    dataType = data.dataType,
    dataSource = 5,
    requestTime = System.currentTimeMillis()
  )
}
