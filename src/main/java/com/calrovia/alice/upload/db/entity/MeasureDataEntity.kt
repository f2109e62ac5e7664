package com.calrovia.alice.upload.db.entity

/**
 * 测量数据基类，包含了原始测量数据
 */
abstract class MeasureDataEntity (
    open var id: Long,
    open val userId: Long? = null,
    open var mac: String?,
    open var deviceId: String?,
    open var measurementDate: Long,
    open var uploadFlag: Boolean = false,
    open val createTime: Long = System.currentTimeMillis(),
)
