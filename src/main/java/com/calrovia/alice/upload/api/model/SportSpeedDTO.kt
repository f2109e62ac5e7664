/*
 * Holds a series of integer pace samples for one record, parsed from JSON or built from a stored
 * SportDataEntity with a fixed interval of 1000.
 */
package com.calrovia.alice.upload.api.model

import com.calrovia.alice.upload.db.entity.SportDataEntity
import com.squareup.moshi.JsonClass

/**
 * description: 运动速度数据
 */
@JsonClass(generateAdapter = true)
data class SportSpeedDTO(
    // 数据ID
    val id: String,
    val userId: Long?,
    val paceInterval: Int,
    val paces: MutableList<Int> = mutableListOf(),
    // 速度开始记录的时间
    val startTime: Long,
) {
    // 由运动数据构建，dataArray 为逗号分隔的整数列表
    constructor(id: String, data: SportDataEntity) : this(
        id = id,
        userId = data.userId,
        paceInterval = 1000,
        startTime = data.measurementDate
    ) {
        // Splitting an empty string yields one empty element, which toInt would reject;
        // space-padded or non-numeric elements still throw NumberFormatException.
        if (data.dataArray.isNotEmpty()) {
            paces.addAll(data.dataArray.split(",").map { it.toInt() })
        }
    }
}
