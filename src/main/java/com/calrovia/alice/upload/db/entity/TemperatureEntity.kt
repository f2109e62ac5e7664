/*
 * Holds a temperature measurement as a Room row in tb_temperature, storing a series of readings in
 * dataArray as comma-separated tenths. formatArray writes that string and parseArray reads it back
 * into floats.
 */
package com.calrovia.alice.upload.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.calrovia.alice.upload.enums.TemperatureType
import com.calrovia.alice.utils.FileLog
import kotlin.math.roundToInt

@Entity(tableName = "tb_temperature")
data class TemperatureEntity(
    @PrimaryKey(autoGenerate = true) override var id: Long = 0L,
    override val userId: Long? = null,
    override var mac: String?,
    override var deviceId: String?,
    @ColumnInfo(name = "startTime") override var measurementDate: Long,
    @ColumnInfo(name = UPLOAD_FLAG) override var uploadFlag: Boolean = false,
    override val createTime: Long = System.currentTimeMillis(),

    var type: TemperatureType = TemperatureType.Body,
    var dataSize: Int? = null,
    var dataArray: String? = null,
    var utcOffset: Int = 5 * 60
) : MeasureDataEntity(id, userId, mac, deviceId, measurementDate, uploadFlag, createTime) {

    /**
     * Stores the values, scaled by 10 and rounded, as a comma-separated string in [dataArray].
     */
    fun formatArray(items: List<Number>): String {
        // An empty list returns early and leaves dataArray unchanged, which also keeps
        // deleteCharAt below off an empty builder.
        if (items.isEmpty()) return ""
        val builder = StringBuilder()
        items.forEach {
            // For example, 36.64 times 10 is 366.4, which roundToInt turns into 366.
            builder.append((it.toFloat() * 10).roundToInt().toString()).append(",")
        }
        // Drops the trailing comma, so [36.6, 37.0] gives "366,370".
        builder.deleteCharAt(builder.length - 1)
        dataArray = builder.toString()
        return builder.toString()
    }

    fun parseArray(): MutableList<Float> {
        val temperatureList = arrayListOf<Float>()
        if (dataArray.isNullOrEmpty()) return temperatureList
        try {
            dataArray!!.split(",").forEach {
                // Dividing by 10f restores one decimal, so "366" gives 36.6.
                temperatureList.add((it.toInt() / 10f))
            }
        } catch (e: Exception) {
            // A malformed entry stops parsing and is logged, and values parsed before it stay in
            // the returned list.
            FileLog.writeCrash(e)
        }
        return temperatureList
    }
}
