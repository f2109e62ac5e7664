/*
 * Describes one row of the tb_blood_oxygen Room table. It holds the shared measurement fields from
 * MeasureDataEntity plus a reading, its max and min, a heart rate and utcOffset. measurementDate
 * is stored under the column startTime, and createTime is stamped from the clock when the object
 * is built, not when it is inserted. toString, equals and hashCode are written by hand over the
 * same twelve constructor properties, so any new column has to be added to all three.
 */
package com.calrovia.alice.upload.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 血氧（等于spo2h的手动测量结果）
 */
@Entity(tableName = "tb_blood_oxygen")
public class BloodOxygenEntity (
    @PrimaryKey(autoGenerate = true) override var id: Long = 0,
    @ColumnInfo(index = true) override val userId: Long? = null,
    @ColumnInfo(index = true) override var mac: String?,
    override var deviceId: String?,
    @ColumnInfo(name = "startTime", typeAffinity = ColumnInfo.INTEGER) override var measurementDate: Long,
    @ColumnInfo(name = UPLOAD_FLAG) override var uploadFlag: Boolean = false,
    @ColumnInfo(typeAffinity = ColumnInfo.INTEGER)override val createTime: Long = System.currentTimeMillis(),
    var bloodOxygen: Int? = null,
    var maxSpo: Int? = null, //实时血氧循环取值算出来的最高血氧
    var minSpo: Int? = null, //实时血氧循环取值算出来的最低血氧
    var heartRate: Int? = null,
    var utcOffset: Int? = 300,
) : MeasureDataEntity(id, userId, mac, deviceId, measurementDate, uploadFlag, createTime){

    override fun toString(): String {
        return "BloodOxygenEntity(id=$id, userId=$userId, mac=$mac, deviceId=$deviceId, measurementDate=$measurementDate, uploadFlag=$uploadFlag, createTime=$createTime, bloodOxygen=$bloodOxygen, maxSpo=$maxSpo, minSpo=$minSpo, heartRate=$heartRate, utcOffset=$utcOffset)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BloodOxygenEntity) return false

        // id takes part in the comparison. An entity built with id 0 before insert therefore never
        // equals the row Room returns with its generated key, even when every reading matches.
        if (id != other.id) return false
        if (userId != other.userId) return false
        if (mac != other.mac) return false
        if (deviceId != other.deviceId) return false
        if (measurementDate != other.measurementDate) return false
        if (uploadFlag != other.uploadFlag) return false
        if (createTime != other.createTime) return false
        if (bloodOxygen != other.bloodOxygen) return false
        if (maxSpo != other.maxSpo) return false
        if (minSpo != other.minSpo) return false
        if (heartRate != other.heartRate) return false
        if (utcOffset != other.utcOffset) return false

        return true
    }

    override fun hashCode(): Int {
        // Each step multiplies by 31 and adds the next field's hash, where null adds 0 and
        // uploadFlag adds 1 or 0. For example, id 0 with a null userId still gives 0 after two
        // steps. Because id and uploadFlag are vars, the hash changes whenever they are
        // reassigned.
        var result = id.hashCode()
        result = 31 * result + (userId?.hashCode() ?: 0)
        result = 31 * result + (mac?.hashCode() ?: 0)
        result = 31 * result + (deviceId?.hashCode() ?: 0)
        result = 31 * result + measurementDate.hashCode()
        result = 31 * result + if (uploadFlag) 1 else 0
        result = 31 * result + createTime.hashCode()
        result = 31 * result + (bloodOxygen?.hashCode() ?: 0)
        result = 31 * result + (maxSpo?.hashCode() ?: 0)
        result = 31 * result + (minSpo?.hashCode() ?: 0)
        result = 31 * result + (heartRate?.hashCode() ?: 0)
        result = 31 * result + (utcOffset?.hashCode() ?: 0)
        return result
    }

}
