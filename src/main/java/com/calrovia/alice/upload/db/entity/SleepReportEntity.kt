/*
 * Holds one stored sleep report as a Room row: the shared measurement fields are passed on to
 * MeasureDataEntity, and the entity adds nullable sleep and wake timestamps, per-stage durations
 * and a score. The unique index over mac, device id and measurement date makes a second insert for
 * the same device and date conflict with the existing row, so the DAO's conflict strategy decides
 * what happens then.
 */
package com.calrovia.alice.upload.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * @desc 睡眠详情数据表
 */
@Entity(
    tableName = "tb_sleep_report",
    // 添加唯一索引防止数据重复: mac, deviceId, measurementDate
    indices = [Index(value = [MAC, DEVICE_ID, MEASUREMENT_DATE], unique = true)]
)
data class SleepReportEntity(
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

    /*** 以下为实体独立属性 ***/

    // 入睡时间
    @ColumnInfo(name = SLEEP_TIME)
    val sleepTime:Long? = null,
    // 醒来时间
    @ColumnInfo(name = AWAKENING_TIME)
    val awakeningTime:Long? = null,
    // 清醒
    @ColumnInfo(name = AWAKE_DURATION)
    val awakeDuration: Int? = null,
    // 眼动睡眠（REM）
    @ColumnInfo(name = REM_DURATION)
    val remDuration:Int? = null,
    // 深度睡眠
    @ColumnInfo(name = DEEP_SLEEP_DURATION)
    val deepSleepDuration:Int? = null,
    // 浅度睡眠
    @ColumnInfo(name = LIGHT_SLEEP_DURATION)
    val lightSleepDuration:Int? = null,
    // 睡眠评分
    @ColumnInfo(name = SLEEP_SCORE)
    var sleepScore:Int? = null
) : MeasureDataEntity(id, userId, mac, deviceId, measurementDate, uploadFlag, createTime)
