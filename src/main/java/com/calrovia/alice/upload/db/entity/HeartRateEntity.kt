/*
 * Describes one row of tb_heart_rate, which holds the shared measurement fields plus a sample
 * count and the samples themselves as one time-ordered string. Nothing in this class checks that
 * the string's element count matches quantityOfHeartRate, so whoever fills the row keeps them in
 * step. toString, equals and hashCode cover all ten constructor properties and must be extended
 * together.
 */
package com.calrovia.alice.upload.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 心率
 */
@Entity(tableName = "tb_heart_rate")
public class HeartRateEntity (
    @PrimaryKey(autoGenerate = true) override var id: Long,
    @ColumnInfo(index = true) override val userId: Long? = null,
    @ColumnInfo(index = true) override var mac: String?,
    override var deviceId: String?,
    @ColumnInfo(name = "startTime", typeAffinity = ColumnInfo.INTEGER) override var measurementDate: Long,
    @ColumnInfo(name = UPLOAD_FLAG) override var uploadFlag: Boolean = false,
    @ColumnInfo(typeAffinity = ColumnInfo.INTEGER)override val createTime: Long = System.currentTimeMillis(),

    var quantityOfHeartRate: Int? = null,
    //逗号分隔，长度和quantityOfHeartRate相同
    var heartRates: String? = null, //心率（原始数据，按时间序列排列）
    var utcOffset: Int = 300,
) : MeasureDataEntity(id, userId, mac, deviceId, measurementDate, uploadFlag, createTime){

    override fun toString(): String {
        return "HeartRateEntity(id=$id, userId=$userId, mac=$mac, deviceId=$deviceId, measurementDate=$measurementDate, uploadFlag=$uploadFlag, createTime=$createTime, quantityOfHeartRate=$quantityOfHeartRate, heartRates=$heartRates, utcOffset=$utcOffset)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HeartRateEntity) return false

        // Comparing id means two rows holding the same heartRates string are still unequal once
        // Room has given them different keys.
        if (id != other.id) return false
        if (userId != other.userId) return false
        if (mac != other.mac) return false
        if (deviceId != other.deviceId) return false
        if (measurementDate != other.measurementDate) return false
        if (uploadFlag != other.uploadFlag) return false
        if (createTime != other.createTime) return false
        if (quantityOfHeartRate != other.quantityOfHeartRate) return false
        if (heartRates != other.heartRates) return false
        if (utcOffset != other.utcOffset) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (userId?.hashCode() ?: 0)
        result = 31 * result + (mac?.hashCode() ?: 0)
        result = 31 * result + (deviceId?.hashCode() ?: 0)
        result = 31 * result + measurementDate.hashCode()
        result = 31 * result + if (uploadFlag) 1 else 0
        result = 31 * result + createTime.hashCode()
        result = 31 * result + (quantityOfHeartRate?.hashCode() ?: 0)
        result = 31 * result + (heartRates?.hashCode() ?: 0)
        // utcOffset is a non-null Int here, unlike in BloodOxygenEntity, so it is added directly
        // with no null fallback. With the default of 300, this step is 31 * result + 300.
        result = 31 * result + utcOffset
        return result
    }

}
