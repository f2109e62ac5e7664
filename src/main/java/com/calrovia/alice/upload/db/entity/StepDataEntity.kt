/*
 * Defines a Room row for step measurements in tb_step_data, passing the shared measurement fields
 * to MeasureDataEntity and keeping step count, calories, exercise time and distance here.
 */
package com.calrovia.alice.upload.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.calrovia.alice.upload.enums.StepType

/**
 * The id has no default, so callers must pass one; with autoGenerate Room assigns a new key when
 * it is 0.
 */
@Entity(tableName = "tb_step_data")
data class StepDataEntity constructor(
    @PrimaryKey(autoGenerate = true) override var id: Long,
    override val userId: Long? = null,
    override var mac: String?,
    override var deviceId: String?,
    @ColumnInfo(name = "startTime") override var measurementDate: Long,
    @ColumnInfo(name = UPLOAD_FLAG) override var uploadFlag: Boolean = false,
    override val createTime: Long = System.currentTimeMillis(),
    @ColumnInfo(name = "stepType") var type: StepType,
    var step: Int = 0,
    var calories: Float = 0f,
    var exerciseTime: Int = 0,
    var distance: Int = 0
) : MeasureDataEntity(id, userId, mac, deviceId, measurementDate, uploadFlag, createTime)
