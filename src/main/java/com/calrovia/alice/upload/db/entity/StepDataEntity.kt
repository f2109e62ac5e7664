package com.calrovia.alice.upload.db.entity

import com.calrovia.alice.upload.enums.StepType

/**
 * Step record for one StepType; counts default to zero, and createTime is taken when the object is
 * constructed.
 */
data class StepDataEntity constructor(
    override var id: Long,
    override val userId: Long? = null,
    override var mac: String?,
    override var deviceId: String?,
    override var measurementDate: Long,
    override var uploadFlag: Boolean = false,
    override val createTime: Long = System.currentTimeMillis(),
    var type: StepType,
    var step: Int = 0,
    var calories: Float = 0f,
    var exerciseTime: Int = 0,
    var distance: Int = 0
) : MeasureDataEntity(id, userId, mac, deviceId, measurementDate, uploadFlag, createTime)
