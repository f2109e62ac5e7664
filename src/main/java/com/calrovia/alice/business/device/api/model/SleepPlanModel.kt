/*
 * Holds a sleep plan whose start and end times travel in JSON as integers, with the hour in the
 * high byte and the minute in the low byte, beside hour and minute fields that JSON ignores.
 * analyze unpacks the integers into those fields and fillData packs them back, so the two stay in
 * step only if one is called after the other changes.
 */
package com.calrovia.alice.business.device.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder

@JsonClass(generateAdapter = true)
data class SleepPlanModel(
    @Json(name = "SleepDuration")
    var duration: Int = 27000,
    /**
     * 高字节为小时，低字节为分钟
     */
    @Json(name = "SleepEndTime")
    var endTime: Int? = null,
    /**
     * 高字节为小时，低字节为分钟
     */
    @Json(name = "SleepStartTime")
    var startTime: Int? = null,
    /**
     * 开始小时
     */
    @Json(ignore = true)
    var startHour: Int = 23,
    /**
     * 开始分钟
     */
    @Json(ignore = true)
    var startMin: Int = 0,
    /**
     * 结束小时
     */
    @Json(ignore = true)
    var endHour: Int = 6,
    /**
     * 结束分钟
     */
    @Json(ignore = true)
    var endMin: Int = 30
) {
    fun analyze() {
        val buffer = ByteBuffer.allocate(2)
        buffer.order(ByteOrder.BIG_ENDIAN) // 设置字节顺序为大端
        // Example: startTime 5888 is 0x1700, giving startHour 23 and startMin 0. A null time
        // leaves its fields unchanged.
        startTime?.let {
            buffer.putShort(it.toShort())
            (buffer as Buffer).position(0) // 重置位置，准备读取
            // Bytes are signed, so each half reads back in the range -128 to 127.
            startHour = buffer.get().toInt()
            startMin = buffer.get().toInt()
        }
        endTime?.let {
            (buffer as Buffer).position(0) // 重置位置，准备写入
            // The position must return to 0 because the start block left it at 2, where putShort
            // would overflow the two-byte buffer.
            buffer.putShort(it.toShort())
            (buffer as Buffer).position(0) // 重置位置，准备读取
            endHour = buffer.get().toInt()
            endMin = buffer.get().toInt()
        }
    }

    fun fillData() {
        val buffer = ByteBuffer.allocate(2)
        buffer.order(ByteOrder.BIG_ENDIAN) // 设置字节顺序为大端
        // toByte keeps only the low 8 bits of each field. The defaults 23:00 pack to 5888, and
        // 6:30 packs to 0x061E, which is 1566.
        buffer.put(startHour.toByte())
        buffer.put(startMin.toByte())
        (buffer as Buffer).position(0) // 重置位置，准备读取
        startTime = buffer.short.toInt()

        (buffer as Buffer).position(0) // 重置位置，准备写入
        buffer.put(endHour.toByte())
        buffer.put(endMin.toByte())
        (buffer as Buffer).position(0) // 重置位置，准备读取
        endTime = buffer.short.toInt()
    }
}
