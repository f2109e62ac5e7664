/*
 * Holds one heart-rate recording for upload, with a Moshi adapter generated for it. The secondary
 * constructor builds the object from a stored SportDataEntity: it parses the comma-separated
 * samples into a count, an end time and a hex string with one byte per sample.
 */
package com.calrovia.alice.upload.api.model

import com.calrovia.alice.upload.db.entity.SportDataEntity
import com.calrovia.alice.upload.enums.ExerciseType
import com.calrovia.alice.utils.HexUtils
import com.squareup.moshi.JsonClass
import java.nio.ByteBuffer

@JsonClass(generateAdapter = true)
data class SportHRDTO(

    var beginMeasurementDate: Long,
    var deviceId: String,
    var endMeasurementDate: Long,
    var exerciseType: ExerciseType?,
    var heartRates: String,
    var utcOffSet: Int,
    var quantityOfHeartRate: Int,
    var exetimeCpm: Int = 0, // Additional keys to set 0
    var exetimeLf: Int = 0
) {
    /**
     * deviceId!! throws if the entity has no device id. With an empty dataArray the end date stays
     * 0, heartRates stays empty and the count stays 0.
     */
    constructor(data: SportDataEntity) : this(
        beginMeasurementDate = data.measurementDate,
        deviceId = data.deviceId!!,
        endMeasurementDate = 0L,
        exerciseType = data.exerciseType,
        heartRates = "",
        utcOffSet = data.utcOffset,
        quantityOfHeartRate = 0
    ) {
        if (data.dataArray.isNotEmpty()) {
            val dataArray = data.dataArray.split(",")
            val hrArray: MutableList<Int> = ArrayList(dataArray.size)

            for (i in dataArray) {
                // Any token that is not an integer throws NumberFormatException, including the
                // empty token left by a trailing comma.
                hrArray.add(i.toInt())
            }

            // The product is computed as Long before it is added. For example, 3
            // samples with utcOffset 5 give begin + 15000.
            endMeasurementDate =
                beginMeasurementDate + hrArray.size.toLong() * data.utcOffset * 1000
            val heartRates = ByteBuffer.allocate(hrArray.size)

            for (i in hrArray) {
                // Only the low 8 bits are kept, so a sample of 300 is stored as 44.
                heartRates.put((i and 0xff).toByte())
            }

            this.quantityOfHeartRate = hrArray.size
            this.heartRates = HexUtils.byte2Hex(heartRates.array())
        }
    }
}
