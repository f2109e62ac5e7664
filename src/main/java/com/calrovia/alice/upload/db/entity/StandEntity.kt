package com.calrovia.alice.upload.db.entity

/**
 * 站立实体类
 */
data class StandEntity(
    override var id: Long,
    override val userId: Long? = null,
    override var mac: String?,
    override var deviceId: String?,
    override var measurementDate: Long,
    override var uploadFlag: Boolean = false,
    override val createTime: Long = System.currentTimeMillis(),
    var dayTime: Long,
    var standDetail: String = "111111111111111111111111"
) : MeasureDataEntity(id, userId, mac, deviceId, measurementDate, uploadFlag, createTime)
