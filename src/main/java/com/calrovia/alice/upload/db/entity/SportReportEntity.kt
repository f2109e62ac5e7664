/*
 * Defines the Room row for the tb_sport_report table, which holds one exercise session's summary
 * figures alongside the measurement fields it passes up to MeasureDataEntity. The secondary
 * constructor builds such a row from a tracker's ATExerciseData for a given user and device, ready
 * to insert and not yet flagged as uploaded.
 */
package com.calrovia.alice.upload.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.calrovia.alice.business.device.db.entity.DeviceEntity
import com.calrovia.alice.upload.enums.ExerciseType
import com.calrovia.alice.utils.StringUtils
import com.calrovia.plugin.ble.data.tracker.ATExerciseData

/**
 * 运动实体类
 */
@Entity(tableName = "tb_sport_report")
data class SportReportEntity(
    @PrimaryKey(autoGenerate = true) override var id: Long,
    override val userId: Long? = null,
    override var mac: String?,
    override var deviceId: String?,
    override var measurementDate: Long,
    @ColumnInfo(name = UPLOAD_FLAG) override var uploadFlag: Boolean = false,
    override val createTime: Long = System.currentTimeMillis(),
    val reportId: String = StringUtils.genUUID(),
    var exerciseType: ExerciseType?,
    var dataType: Int,
    var startTime: Long,
    var endTime: Long,
    var step: Int?,
    var calories: Float?,
    var distance: Int?,
    var exerciseTime: Int?,
    var avgHeartRate: Int?,
    var maxHeartRate: Int?,
    var avgStepRate: Int?,
    var maxStepRate: Int?,
    var avgPace: Int?,
    var avgSpeed: Float?,
    var maxSpeed: Float?
) : MeasureDataEntity(id, userId, mac, deviceId, measurementDate, uploadFlag, createTime) {

    /**
     * Passing id 0 lets Room assign the key on insert, and reportId takes a fresh UUID from its
     * default. Tracker start and stop times are multiplied by 1000, so a startUtc of 1500 becomes
     * 1500000, and measurementDate and startTime end up with the same value. The exercise category
     * goes through ExerciseType.convert, while the remaining metrics are copied across unchanged.
     */
    constructor(userId: Long, device: DeviceEntity, data: ATExerciseData) : this(
        id = 0,
        userId = userId,
        mac = device.mac,
        deviceId = device.deviceId,
        measurementDate = data.startUtc * 1000,
        uploadFlag = false,
        createTime = System.currentTimeMillis(),
        calories = data.calories,
        distance = data.distance,
        step = data.step,
        maxHeartRate = data.maxHeartRate,
        avgHeartRate = data.avgHeartRate,
        avgPace = data.avgPace,
        avgSpeed = data.avgSpeed,
        maxSpeed = data.maxSpeed,
        avgStepRate = data.avgStepFrequency,
        maxStepRate = data.maxStepFrequency,
        startTime = data.startUtc * 1000,
        endTime = data.stopUtc * 1000,
        exerciseTime = data.time,
        exerciseType = ExerciseType.convert(data.category),
        // mode 0 falls back to data type 3
        dataType = if (data.mode == 0) 3 else data.mode,
    )
}
