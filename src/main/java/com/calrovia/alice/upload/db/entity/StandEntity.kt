package com.calrovia.alice.upload.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 站立实体类
 */
@Entity(tableName = "tb_stand")
data class StandEntity(
    @PrimaryKey(autoGenerate = true) override var id: Long,
    override val userId: Long? = null,
    override var mac: String?,
    override var deviceId: String?,
    override var measurementDate: Long,
    @ColumnInfo(name = UPLOAD_FLAG) override var uploadFlag: Boolean = false,
    override val createTime: Long = System.currentTimeMillis(),
    @ColumnInfo(name = "startTime") var dayTime: Long,
    var standDetail: String = "111111111111111111111111"
) : MeasureDataEntity(id, userId, mac, deviceId, measurementDate, uploadFlag, createTime)
