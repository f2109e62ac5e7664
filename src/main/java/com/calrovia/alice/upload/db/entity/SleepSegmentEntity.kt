/*
 * Holds one sleep segment as a Room row: a status, start and end times and a duration, plus the
 * shared measurement fields forwarded to MeasureDataEntity. Each segment points to its parent
 * report through reportId. Uniqueness adds keyIndex to mac, device id and measurement date, so
 * several segments can share one date as long as their keyIndex values differ.
 */
package com.calrovia.alice.upload.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import com.calrovia.alice.upload.enums.SleepStatus

/**
 * Deleting a report deletes its segments too. A non-null reportId must match an existing report
 * id, so the report has to be inserted first and its generated id copied in; SQLite does not check
 * a null reportId.
 */
@Entity(
    tableName = "tb_sleep_segment",
    foreignKeys = [
        ForeignKey(
            entity = SleepReportEntity::class,
            parentColumns = arrayOf("id"),
            childColumns = arrayOf("reportId"),
            onDelete = ForeignKey.CASCADE
        )
    ],
    indices = [
        Index(value = [MAC, DEVICE_ID, MEASUREMENT_DATE, KEY_INDEX], unique = true),
        Index(value = ["reportId"])
    ]
)
/**
 * duration is stored as its own value and is not derived from startTime and endTime here.
 */
data class SleepSegmentEntity(
    @PrimaryKey(autoGenerate = true)
    override var id: Long = 0,
    @ColumnInfo(name = USER_ID)
    override val userId: Long? = null,
    @ColumnInfo(name = MAC)
    override var mac: String?,
    @ColumnInfo(name = DEVICE_ID)
    override var deviceId: String?,
    @ColumnInfo(name = MEASUREMENT_DATE)
    override var measurementDate: Long,
    @ColumnInfo(name = UPLOAD_FLAG, index = true)
    override var uploadFlag: Boolean = false,
    @ColumnInfo(name = CREATE_TIME)
    override val createTime: Long = System.currentTimeMillis(),

    @ColumnInfo(name = "reportId")
    val reportId:Long? = null,
    @ColumnInfo(name = KEY_INDEX)
    val keyIndex:String? = null,
    @ColumnInfo(name = "sleepStatus")
    val sleepStatus:SleepStatus?,
    @ColumnInfo(name = "startTime")
    val startTime: Long,
    @ColumnInfo(name = "endTime")
    val endTime: Long,
    // 片段时长
    @ColumnInfo(name = "duration")
    val duration: Int

) : MeasureDataEntity(id, userId, mac, deviceId, measurementDate, uploadFlag, createTime)
