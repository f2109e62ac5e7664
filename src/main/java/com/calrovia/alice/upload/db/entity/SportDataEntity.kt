/*
 * Defines the Room row for the tb_sport_data table, where each row holds one series of exercise
 * samples of a single data type. A row is built either from a SportReportEntity, which leaves the
 * samples empty, or from one of three tracker payloads, whose samples are joined into a
 * comma-separated string. The shared measurement columns are passed up to MeasureDataEntity.
 */
package com.calrovia.alice.upload.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.calrovia.alice.business.device.db.entity.DeviceEntity
import com.calrovia.alice.upload.enums.ExerciseDataType
import com.calrovia.alice.upload.enums.ExerciseType
import com.calrovia.plugin.ble.data.tracker.ATExerciseCalories
import com.calrovia.plugin.ble.data.tracker.ATExerciseHeartRate
import com.calrovia.plugin.ble.data.tracker.ATExerciseSpeed

/**
 * measurementDate is stored in the startTime column and exerciseType in the sportType column, so
 * queries must use those column names; an id of 0 lets Room generate the key on insert.
 */
@Entity(tableName = "tb_sport_data")
data class SportDataEntity(
        @PrimaryKey(autoGenerate = true) override var id: Long,
        override val userId: Long? = null,
        override var mac: String?,
        override var deviceId: String?,
        @ColumnInfo(name = "startTime") override var measurementDate: Long,
        @ColumnInfo(name = UPLOAD_FLAG) override var uploadFlag: Boolean = false,
        override val createTime: Long = System.currentTimeMillis(),
        @ColumnInfo(name = "sportType") var exerciseType: ExerciseType?,
        var exerciseTime: Int? = null,
        var dataType: ExerciseDataType,
        var utcOffset: Int,
        var dataArray: String = "") : MeasureDataEntity(id, userId, mac, deviceId, measurementDate, uploadFlag, createTime)
{

    /**
     * Copies the user, device, start time and exercise fields from the report; dataArray keeps its
     * default and exerciseTime comes from the report.
     */
    constructor(data: SportReportEntity, type: ExerciseDataType, utcOffset: Int) : this(
            id = 0,
            userId = data.userId,
            mac = data.mac,
            deviceId = data.deviceId,
            measurementDate = data.startTime,
            exerciseType = data.exerciseType,
            exerciseTime = data.exerciseTime,
            utcOffset = utcOffset,
            dataType = type
    )

    /**
     * utc is multiplied by 1000, so utc 90 becomes measurementDate 90000, and the raw category is
     * mapped through ExerciseType.convert.
     */
    constructor(userId: Long, device: DeviceEntity, data: ATExerciseSpeed) : this(
            id = 0,
            userId = userId,
            mac = device.mac,
            deviceId = device.deviceId,
            measurementDate = data.utc.times(1000L),
            exerciseType = ExerciseType.convert(data.category),
            dataType = ExerciseDataType.Speed,
            utcOffset = data.offset) {
        // The guard matters because deleteCharAt(length - 1) on an empty builder would throw; an
        // empty list leaves dataArray at its default.
        if (data.speeds.isNotEmpty()) {
            val builder = StringBuilder()
            data.speeds.forEach {
                builder.append(it.toString()).append(",")
            }
            // Drops the trailing comma, so speeds [3, 5] become "3,5," and then "3,5".
            builder.deleteCharAt(builder.length - 1)
            dataArray = builder.toString()
        }
    }

    /**
     * Builds the row the same way as the speed constructor, but tags it Calories and joins the
     * calorie samples.
     */
    constructor(userId: Long, device: DeviceEntity, data: ATExerciseCalories) : this(
            id = 0,
            userId = userId,
            mac = device.mac,
            deviceId = device.deviceId,
            measurementDate = data.utc.times(1000L),
            exerciseType = ExerciseType.convert(data.category),
            dataType = ExerciseDataType.Calories,
            utcOffset = data.offset) {
        if (data.calories.isNotEmpty()) {
            val builder = StringBuilder()
            data.calories.forEach {
                builder.append(it.toString()).append(",")
            }
            builder.deleteCharAt(builder.length - 1)
            dataArray = builder.toString()
        }
    }

    /**
     * Builds the row the same way for heart-rate samples, tagged HeartRate.
     */
    constructor(userId: Long, device: DeviceEntity, data: ATExerciseHeartRate) : this(
            id = 0,
            userId = userId,
            mac = device.mac,
            deviceId = device.deviceId,
            measurementDate = data.utc.times(1000),
            exerciseType = ExerciseType.convert(data.category),
            dataType = ExerciseDataType.HeartRate,
            utcOffset = data.offset) {
        if (data.heartRates.isNotEmpty()) {
            val builder = StringBuilder()
            data.heartRates.forEach {
                builder.append(it.toString()).append(",")
            }
            builder.deleteCharAt(builder.length - 1)
            dataArray = builder.toString()
        }
    }

}
