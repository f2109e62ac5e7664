/*
 * Describes one row of tb_resting_heart_rate, which holds the shared measurement fields plus a
 * single nullable heartRate and no utcOffset. measurementDate lands in the startTime column with
 * INTEGER affinity, and createTime defaults to the moment the object is constructed. toString,
 * equals and hashCode are hand-written over the same eight constructor properties, so adding a
 * column means updating all three.
 */
package com.calrovia.alice.upload.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 静息心率
 */
@Entity(tableName = "tb_resting_heart_rate")
public class RestingHeartRateEntity (
    @PrimaryKey(autoGenerate = true) override var id: Long,
    @ColumnInfo(index = true) override val userId: Long? = null,
    @ColumnInfo(index = true) override var mac: String?,
    override var deviceId: String? ,
    @ColumnInfo(name = "startTime", typeAffinity = ColumnInfo.INTEGER) override var measurementDate: Long,
    @ColumnInfo(name = UPLOAD_FLAG) override var uploadFlag: Boolean = false,
    @ColumnInfo(typeAffinity = ColumnInfo.INTEGER)override val createTime: Long = System.currentTimeMillis(),
    
    var heartRate: Int? = null,
) : MeasureDataEntity(id, userId, mac, deviceId, measurementDate, uploadFlag, createTime){

    override fun toString(): String {
        return "RestingHeartRateEntity(id=$id, userId=$userId, mac=$mac, deviceId=$deviceId, measurementDate=$measurementDate, uploadFlag=$uploadFlag, createTime=$createTime, heartRate=$heartRate)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RestingHeartRateEntity) return false

        if (id != other.id) return false
        if (userId != other.userId) return false
        if (mac != other.mac) return false
        if (deviceId != other.deviceId) return false
        if (measurementDate != other.measurementDate) return false
        if (uploadFlag != other.uploadFlag) return false
        if (createTime != other.createTime) return false
        if (heartRate != other.heartRate) return false

        return true
    }

    override fun hashCode(): Int {
        // Each step multiplies by 31 and adds the next field's hash, where null contributes 0 and
        // uploadFlag 1 or 0. For example, a row with id 1 and a null userId has a result of 31
        // after the second step.
        var result = id.hashCode()
        result = 31 * result + (userId?.hashCode() ?: 0)
        result = 31 * result + (mac?.hashCode() ?: 0)
        result = 31 * result + (deviceId?.hashCode() ?: 0)
        result = 31 * result + measurementDate.hashCode()
        result = 31 * result + if (uploadFlag) 1 else 0
        result = 31 * result + createTime.hashCode()
        result = 31 * result + (heartRate?.hashCode() ?: 0)
        return result
    }

}
