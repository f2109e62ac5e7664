/*
 * Describes one row of tb_body_activity, which holds the shared measurement fields plus a
 * step-type bucket and the minutes of medium- and high-intensity activity. As a data class it gets
 * hashCode, toString and copy generated from its ten constructor properties. Its equals is written
 * out by hand over those same properties, which keeps it consistent with the generated hashCode.
 */
package com.calrovia.alice.upload.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.calrovia.alice.upload.enums.StepType

/**
 * 身体活动时长
 */
@Entity(tableName = "tb_body_activity")
data class BodyActivityEntity(
    @PrimaryKey(autoGenerate = true) override var id: Long,
    @ColumnInfo(index = true) override val userId: Long? = null,
    @ColumnInfo(index = true) override var mac: String?,
    override var deviceId: String?,
    @ColumnInfo(name = "startTime", typeAffinity = ColumnInfo.INTEGER) override var measurementDate: Long,
    @ColumnInfo(name = UPLOAD_FLAG, index = true) override var uploadFlag: Boolean = false,
    @ColumnInfo(typeAffinity = ColumnInfo.INTEGER) override val createTime: Long = System.currentTimeMillis(),
    //1: 0-20； 2:20-60
    //3: 60-180；4: 180 之后
    @ColumnInfo(name = "stepType") var type: StepType,
    var midStrengthDuration: Int = 0, //中等运动强度，分钟（60-180对应的分钟）
    var highStrengthDuration: Int = 0, // 高强度运动，分钟（180之后对应的分钟）
) : MeasureDataEntity(id, userId, mac, deviceId, measurementDate, uploadFlag, createTime){

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BodyActivityEntity) return false

        // id has no default here, so callers must pass it, and 0 lets Room generate the key.
        // Because id is compared, two rows with identical readings but different keys are not
        // equal.
        if (id != other.id) return false
        if (userId != other.userId) return false
        if (mac != other.mac) return false
        if (deviceId != other.deviceId) return false
        if (measurementDate != other.measurementDate) return false
        if (uploadFlag != other.uploadFlag) return false
        if (createTime != other.createTime) return false
        if (type != other.type) return false
        if (midStrengthDuration != other.midStrengthDuration) return false
        if (highStrengthDuration != other.highStrengthDuration) return false

        return true
    }

}
